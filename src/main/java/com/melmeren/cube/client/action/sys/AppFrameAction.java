/*
 * Builds the application and system menu lists shown in the page frame. It chooses between cached
 * menus and per-user menu queries according to the logged-in user's type. Both handlers sort each
 * list with Collections.sort, so Menu must be comparable, and place the lists in the model as
 * appMenuList and sysMenuList.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.client.xhorn.login.LoginUser;
import com.melmeren.cube.common.constant.SysConstant;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.vo.Menu;
import com.melmeren.cube.server.service.sys.UserService;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;
import com.sagahl.horn.bean.annotation.HornBeanProperties;
import com.sagahl.horn.cache.CacheManager;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;

@HornController
public class AppFrameAction {

	@Autowired
	CacheManager cacheManager;
	
	@Resource(name = "userService")
	UserService userService;
	
	/**
	 * Value of the app.subject property, passed as the subject of each user menu query.
	 */
	@HornBeanProperties("app.subject")
	String APP_SUBJECT = "";
	
	@SuppressWarnings("unchecked")
	@HornRequestMapping(value={"/sys/appMenu"})
	public void initAppMenu(
			@HornRequestParam(name = "$_LoginUser", scope=ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			ModelMap modelMap){
		
		// Only the super user type reads both lists from the cache; every other type, admins
		// included, goes through userService.
		if(SysConstant.USER_TYPE_SUPER == loginUser.getUserType()) {
			// 系统管理员使用缓存数据
			List<Menu> appMenuList = cacheManager.getDates("appMenu");
			// Sorts the list that getDates returned in place rather than a copy.
			Collections.sort(appMenuList);
			modelMap.put("appMenuList", appMenuList);
			
			List<Menu> sysMenuList = cacheManager.getDates("sysMenu");
			Collections.sort(sysMenuList);
			modelMap.put("sysMenuList", sysMenuList);
		} else {
			List<Menu> appMenuList = userService.queryUserMenu(APP_SUBJECT, "APP_MENU", loginUser.getId());
			Collections.sort(appMenuList);
			modelMap.put("appMenuList", appMenuList);
			
			List<Menu> sysMenuList = userService.queryUserMenu(APP_SUBJECT, "SYS_MENU", loginUser.getId());
			// For other users, sysMenuList is left out of the model when the query returns no
			// menus.
			if (CommonUtils.isNotEmpty(sysMenuList)) {
				Collections.sort(sysMenuList);
				modelMap.put("sysMenuList", sysMenuList);
			}
		}
	}
	
	/**
	 * 拉取用户应用菜单，管理员另取缓存中的系统菜单
	 */
	@SuppressWarnings("unchecked")
	@HornRequestMapping(value={"/sys/userMenu"})
	public void initUserMenu(
			@HornRequestParam(name = "$_LoginUser", scope=ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			ModelMap modelMap){
		
		List<Menu> appMenuList = userService.queryUserMenu(APP_SUBJECT, "APP_MENU", loginUser.getId());
		Collections.sort(appMenuList);
		modelMap.put("appMenuList", appMenuList);
		
		// Unlike initAppMenu, both super and admin users take system menus from the cache here,
		// while app menus always come from the per-user query.
		if(SysConstant.USER_TYPE_SUPER == loginUser.getUserType() 
				|| SysConstant.USER_TYPE_ADMIN == loginUser.getUserType()) {
			// 管理员使用缓存数据
			
			List<Menu> sysMenuList = cacheManager.getDates("sysMenu");
			Collections.sort(sysMenuList);
			modelMap.put("sysMenuList", sysMenuList);
		}
	}
}
