/*
 * Serves the administrator's main frame: an index page, a portal page and the menu data for both.
 * Each handler takes the logged-in administrator from the session attribute "$_AdminUser" and
 * writes what the view needs into the ModelMap. The portal adds that administrator's shortcuts
 * from ShortcutService. The menu handler asks UserService twice, once for "APP_MENU" items and
 * once for "SYS_MENU" items, then sorts each list.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.client.xhorn.login.admin.LoginAdmin;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.vo.Menu;
import com.melmeren.cube.common.vo.SubSysShortcut;
import com.melmeren.cube.server.service.sys.ShortcutService;
import com.melmeren.cube.server.service.sys.UserService;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;
import com.sagahl.horn.bean.annotation.HornBeanProperties;
import com.sagahl.horn.cache.CacheManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;

/*
 * 定义系统首页【全局菜单，工作区】
 */
@HornController
public class ManagerFrameAction {
	
	@Autowired
	CacheManager cacheManager;
	
	@Resource(name="userService")
	UserService userService;
	
	@Resource(name="shortcutService")
	ShortcutService shortcutService;
	
	@HornBeanProperties("app.subject")
	String APP_SUBJECT = "";
	
	/**
	 * Adds nothing to the model.
	 */
	@HornRequestMapping(value="/manager/index")
	public void managerIndex(@HornRequestParam(name="$_AdminUser", scope=ParamScope.SESSION_ATTRIBUTE)LoginAdmin loginAdmin,Map params,ModelMap modelMap) {

	}
	
	@HornRequestMapping("/manager/portal")
	public void managerPortal(@HornRequestParam(name="$_AdminUser", scope=ParamScope.SESSION_ATTRIBUTE)LoginAdmin loginAdmin,Map params,ModelMap modelMap){

		modelMap.put("loginAdmin", loginAdmin);
		// Shortcuts are looked up by the administrator's id, so the session must hold a
		// LoginAdmin; a missing attribute makes getId() throw.
		List<SubSysShortcut> shortcutList=shortcutService.queryManagerShortcut(loginAdmin.getId());

		modelMap.put("shortcutList",shortcutList);
	}
	
	@HornRequestMapping("/manager/managerMenu")
	public void initManagerMenu(@HornRequestParam(name="$_AdminUser", scope=ParamScope.SESSION_ATTRIBUTE)LoginAdmin loginAdmin,Map params,ModelMap modelMap) {
		//应用级菜单
		List<Menu> appMenuList=userService.queryAdminUserMenu("APP_MENU",loginAdmin.getId());
		// Collections.sort orders the service's list in place by Menu's natural ordering. An empty
		// list is not put at all, so the view finds the key absent rather than empty.
		if(CommonUtils.isNotEmpty(appMenuList)){
			Collections.sort(appMenuList);
			modelMap.put("appMenuList", appMenuList);
		}
		
		//模块级菜单
		List<Menu> sysMenuList=userService.queryAdminUserMenu("SYS_MENU",loginAdmin.getId());
		// The same rule holds for module-level menus: the list is sorted and put only when it is
		// non-empty.
		if(CommonUtils.isNotEmpty(sysMenuList)){
			Collections.sort(sysMenuList);
			modelMap.put("sysMenuList", sysMenuList);
		}
	}

}
