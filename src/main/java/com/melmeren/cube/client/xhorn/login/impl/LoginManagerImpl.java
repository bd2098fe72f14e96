/*
 * Checks credentials against UserService and turns the result into a LoginUser or a
 * LoginException. The "isSuper" parameter selects a lookup by name alone instead of a lookup by
 * name and password, and the account-state checks run in a fixed order. The login and logout hooks
 * only print the login name.
 */
package com.melmeren.cube.client.xhorn.login.impl;

import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.client.xhorn.login.LoginManager;
import com.melmeren.cube.client.xhorn.login.LoginUser;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.vo.UserInfo;
import com.melmeren.cube.server.service.sys.UserService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class LoginManagerImpl implements LoginManager {

	@Resource(name = "userService")
	UserService userService;

	@Override
	public LoginUser getLoginUser(String loginName, String password, Map<String, String> params)
			throws LoginException {
		try {

			UserInfo info ;
			// MapUtils.getBooleanValue defaults to false, so a missing key or a null map takes the
			// password check.
			if(MapUtils.getBooleanValue(params, "isSuper", false)){
				info =  userService.queryUserInfo(loginName);
			} else {
				info= userService.getLoginUser(loginName, password);
			}

			// The checks run in order and the first one that fails decides the message. A null
			// result is always reported as a wrong name or password.
			if (info == null) {
				throw new LoginException("用户登录名或密码错误！");
			} else if (info.isDisabled()) {
				throw new LoginException("用户已被锁定，请联系管理员！");
			} else if (info.isUserExpired()) {
				throw new LoginException("当前帐户已过期，请联系管理员！");
			} else if (!info.isUserActived()) {
				throw new LoginException("当前帐户尚未生效，请联系管理员！");
			}

			return info;
		} catch (BizException e) {
			// Service errors are rethrown as LoginException so that callers, which catch only that
			// type, show the message on the form.
			throw new LoginException("登录失败：" + e.getMessage());
		}
	}

	@Override
	public List<? extends LoginUser> getValidUserList() {
		return userService.queryValidUserList();
	}

	@Override
	public void login(LoginUser loginUser) {
		System.out.println(">> User Login:"+loginUser.getLoginName());
	}

	@Override
	public void logout(LoginUser loginUser) {
		System.out.println(">> User Logout:"+loginUser.getLoginName());
	}

}
