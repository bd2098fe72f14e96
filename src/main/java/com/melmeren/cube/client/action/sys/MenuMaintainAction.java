/*
 * Exposes the menu tree and its create, update and delete calls, all delegated to MenuMgr. Every
 * data call adds the configured subject to the map it sends, so records are scoped to one
 * application subject. Save and update work out the "leaf" flag from the url. Save also maps the
 * two front-end root types onto stored menu types. Outcomes are reported in the model as a boolean
 * "result" plus an "errorInfo" message, and no exception leaves these handlers.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.client.mgr.sys.MenuMgr;
import com.melmeren.cube.common.util.CommonUtils;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.bean.annotation.HornBeanProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.ui.ModelMap;

@HornController
public class MenuMaintainAction {
	
	@Autowired
	MenuMgr menuMgr;
	
	/**
	 * The field is static, so the injected value is shared by every instance and read by all four
	 * data handlers.
	 */
	@HornBeanProperties("app.subject")
	public static String APP_SUBJECT = "";
	
	@HornRequestMapping(value="/sys/menuMaintain")
	public void menuMaintainInit(ModelMap modelMap) {
		
	}
	
	@HornRequestMapping(value="/sys/getMenuTreeData")
	public void getTreeMenu(ModelMap modelMap) {
		// The tree query is filtered only by subject.
		Map<String ,Object> map = new HashMap<>();
		map.put("subject",APP_SUBJECT);
		
		List<Map<String, Object>> menuList = menuMgr.getMenuTreeData(map);
		modelMap.put("menuList", menuList);
	}
	
	@HornRequestMapping(value="/sys/saveMenuData")
	public void saveMenuData(Map<String, Object> dataMap, ModelMap modelMap) {
		// The incoming request map is changed in place before it goes to the manager; put replaces
		// any "subject" the client sent.
		dataMap.put("subject", APP_SUBJECT);
		//目前规则，url不为空的就是叶子；实际上应该自动判断的
		if (CommonUtils.isNotEmpty(dataMap.get("url"))) {
			// For example, url "/sys/x" gives leaf "1", and a missing or empty url gives leaf "0".
			dataMap.put("leaf", "1");
		} else {
			dataMap.put("leaf", "0");
		}
		//规则：前台定义了应用级、系统级两个根，也就是根不属于任何管理保护系统
		//但是实际的数据库记录中会包括根的记录，这个要区分一下
		if ("APP_ROOT".equals(dataMap.get("type"))) {
			// A node submitted with type "APP_ROOT" is stored as "APP_MENU", and "SYS_ROOT" as
			// "SYS_MENU". Any other type passes through unchanged.
			dataMap.put("type", "APP_MENU");
		} else if("SYS_ROOT".equals(dataMap.get("type"))) {
			dataMap.put("type", "SYS_MENU");
		}
		
		try {
			menuMgr.saveMenuData(dataMap);
			modelMap.put("result", true);
		} catch (DuplicateKeyException de) {
			// A duplicate key gets a fixed message asking for a different menu identifier. This
			// catch must come before the general Exception catch, which would otherwise take it.
			modelMap.put("result", false);
			modelMap.put("errorInfo", "菜单标识已存在，请更改");
		} catch(Exception e) {
			modelMap.put("result", false);
			modelMap.put("errorInfo", e.getMessage());
		}
		
	}
	
	@HornRequestMapping(value="/sys/updateMenuData")
	public void updateMenuData(Map<String ,Object> dataMap, ModelMap modelMap) {
		// Update recomputes leaf the same way but does not remap root types.
		dataMap.put("subject", APP_SUBJECT);
		//目前规则，url不为空的就是叶子；实际上应该自动判断的
		if(CommonUtils.isNotEmpty(dataMap.get("url"))) {
			dataMap.put("leaf", "1");
		} else {
			dataMap.put("leaf", "0");
		}
		
		try {
			int effect = menuMgr.updateMenuData(dataMap);
			// A count of zero is treated as failure, with a message asking the user to check the
			// data.
			if (effect >0) {
				modelMap.put("result", true);
			} else {
				modelMap.put("result", false);
				modelMap.put("errorInfo", "请确认数据是否正确");
			}
		} catch(Exception e) {
			modelMap.put("result", false);
			modelMap.put("errorInfo", e.getMessage());
		}
		
	}

	@HornRequestMapping(value="/sys/deleteMenuData")
	public void deleteMenuData(Map<String ,Object> dataMap, ModelMap modelMap) {
		dataMap.put("subject", APP_SUBJECT);
		
		try {
			int effect = menuMgr.deleteMenuData(dataMap);
			// A zero count from delete is reported as failure, with a message to refresh and check
			// that the record still exists.
			if( effect > 0) {
				modelMap.put("result", true);
			} else {
				modelMap.put("result", false);
				modelMap.put("errorInfo", "请刷新以确认数据是否存在");
			}
			
		} catch(Exception e) {
			modelMap.put("result", false);
			modelMap.put("errorInfo", e.getMessage());
		}
	}
}
