/*
 * Serves the subsystem user's frame, parallel to the administrator frame: an index page, a portal
 * page and the application menu. Each handler reads the user from session attribute
 * "$_SubLoginUser" and works on one subsystem named by the subSysTag parameter. The index loads
 * that subsystem's definition by tag. The portal loads the user's shortcuts for the tag. The menu
 * loads the user's "APP_MENU" items for the tag and sorts them. Index and portal reject an empty
 * tag by throwing BizException. Unlike the password handlers, these handlers do not catch that
 * exception.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.client.xhorn.login.subsys.SubLoginUser;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.vo.Menu;
import com.melmeren.cube.common.vo.SubSysShortcut;
import com.melmeren.cube.server.service.sys.ShortcutService;
import com.melmeren.cube.server.service.sys.SubSysService;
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
 * 定义子系统首页【全局菜单，工作区】
 */
@HornController
public class SubFrameAction {
	
	@Autowired
	CacheManager cacheManager;
	
	@Resource(name="userService")
	UserService userService;
	
	@Resource(name="subSysService")
	SubSysService subSysService;
	
	@Resource(name="shortcutService")
	ShortcutService shortcutService;
	
	@HornBeanProperties("app.subject")
	String APP_SUBJECT = "";
	
	/**
	 * Only the index accepts subSysTag from either a request parameter or a request attribute;
	 * portal and menu declare no scope.
	 */
	@HornRequestMapping(value="/subsys/index")
	public void subIndex(@HornRequestParam(name="$_SubLoginUser", scope=ParamScope.SESSION_ATTRIBUTE)SubLoginUser subLoginUser,@HornRequestParam(name="subSysTag",scope={ParamScope.REQUEST_PARM,ParamScope.REQUEST_ATTRIBUTE}) String subSysTag,Map params,ModelMap modelMap) {
		// An empty tag is rejected before any lookup, and the BizException propagates out of the
		// handler.
		if(CommonUtils.isEmpty(subSysTag)){
			throw new BizException("无效的页面请求");
		}
		modelMap.put("subLoginUser", subLoginUser);
		modelMap.put("subSysTag", subSysTag);
		// The definition map found for the tag is put into the model unchanged.
		Map  subSysDef = subSysService.querySubSysDefByTag(subSysTag);
		
		modelMap.put("subSysDef", subSysDef);
		
	}
	
	@HornRequestMapping("/subsys/portal")
	public void subPortal(@HornRequestParam(name="$_SubLoginUser", scope=ParamScope.SESSION_ATTRIBUTE)SubLoginUser subLoginUser,@HornRequestParam(name="subSysTag") String subSysTag,Map params,ModelMap modelMap){
		if(CommonUtils.isEmpty(subSysTag)){
			throw new BizException("无效的页面请求");
		}		
		modelMap.put("subLoginUser", subLoginUser);
		modelMap.put("subSysTag", subSysTag);
		// Shortcuts depend on both the tag and the user's id, so a missing session user makes
		// getId() throw.
		List<SubSysShortcut> shortcutList=shortcutService.querySubSysShortcut(subSysTag, subLoginUser.getId());

		modelMap.put("shortcutList",shortcutList);
	}
	
	@HornRequestMapping("/subsys/subSysMenu")
	public void initSubSysMenu(@HornRequestParam(name="$_SubLoginUser", scope=ParamScope.SESSION_ATTRIBUTE)SubLoginUser subLoginUser,@HornRequestParam(name="subSysTag") String subSysTag,Map params,ModelMap modelMap) {
		
		// This handler has no empty-tag check. Unlike the administrator menu, the list is sorted
		// and put without an emptiness test, so the view always receives appMenuList, empty or
		// not. The service must therefore not return null.
		List<Menu> appMenuList=userService.querySubSysUserMenu(subSysTag,"APP_MENU",subLoginUser.getId());
		Collections.sort(appMenuList);
		modelMap.put("appMenuList", appMenuList);
		modelMap.put("subSysTag", subSysTag);
		
	}

}
