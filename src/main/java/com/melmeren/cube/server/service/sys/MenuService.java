/*
 * Menu service that loads menu tree rows as plain maps, and inserts, updates and deletes menu rows
 * through the mapDao. Each write runs in a transaction that rolls back on any exception.
 */
package com.melmeren.cube.server.service.sys;

import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.server.dao.IDao;
import com.melmeren.cube.server.id.IDHelper;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 菜单(Menu)服务
 */
@Service("menuService")
public class MenuService {
	@Resource(name = "mapDao")
	IDao mapDao;

	/**
	 * 加载菜单列表
	 */
	public List<Map<String, Object>> queryMenuTreeData(
			Map<String, Object> params) {
		return mapDao.queryForList(
				"menuMgr.queryMenuTreeData", params);
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String saveMenuData(Map<String, Object> params) {
		// 1，保存该菜单
		String menuId = MapUtils.getString(params, "id");
		// A caller-supplied id is kept. Only when it is empty is an id drawn from the
		// SEQ_KEY_SYS_MENU_ID generator and written back into the map, so the insert and the
		// return value use the same id.
		if (CommonUtils.isEmpty(menuId)) {
			menuId = IDHelper.getIDGenerator("SEQ_KEY_SYS_MENU_ID").create();
			params.put("id", menuId);
		}
		mapDao.insert("menuMgr.insertMenuData", params);
		return menuId;
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public int updateMenuData(Map<String, Object> params) {
		// 1，更新该菜单
		return mapDao.delete("menuMgr.updateMenuData", params);
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public int deleteMenuData(Map<String, Object> params) {
		// 1. 删除该菜单
		return mapDao.delete("menuMgr.deleteMenuData", params);
	}

}
