/*
 * Maps /sys/roleMgr to a handler that receives the session login user and the orgPwd and newPwd
 * parameters but writes nothing to the model. editRole and editRoleSubmit carry no request
 * mapping.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.client.xhorn.login.LoginUser;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;

import org.springframework.ui.ModelMap;

@HornController
public class RoleAction {
	
	/**
	 * 角色管理
	 * @param loginUser
	 * @param orgPwd
	 * @param newPwd
	 * @param modelMap
	 */
	@HornRequestMapping("/sys/roleMgr")
	public void roleMgr(@HornRequestParam(name="$_LoginUser", scope=ParamScope.SESSION_ATTRIBUTE)LoginUser loginUser, 
			@HornRequestParam(name="orgPwd")String orgPwd,@HornRequestParam(name="newPwd")String newPwd,ModelMap modelMap) {
		
	}
	
	public void editRole() {
		
	}
	
	public void editRoleSubmit() {
		
	}

}
