/*
 * Resolves a sub-system user for SubLoginAction and applies the account rules. A normal login
 * looks the user up with the password, while the "isSuper" flag in params looks the user up by
 * name alone. The user is then rejected if not found, if disabled, or if past their expiry date.
 * login and logout only print the login name.
 */
package com.melmeren.cube.client.xhorn.login.subsys.impl;

import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.client.xhorn.login.subsys.SubLoginManager;
import com.melmeren.cube.client.xhorn.login.subsys.SubLoginUser;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.vo.SubSysUserInfo;
import com.melmeren.cube.server.service.sys.UserService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class SubLoginManagerImpl implements SubLoginManager {

	@Resource(name = "userService")
	UserService userService;

	@Override
	public SubLoginUser getLoginUser(String belongAccUuid, String subSysTag, String refId, String userName, String password, Map params) throws LoginException {
		try {
			
			SubSysUserInfo subUserInfo = null;
			// MapUtils.getBooleanValue returns false when params is null or the key is missing, so
			// only an explicit true skips the password.
			if( MapUtils.getBooleanValue(params, "isSuper", false) ){
				subUserInfo = userService.querySubSysUserInfo(belongAccUuid, subSysTag, refId, userName);
			}else{
				subUserInfo = userService.getSubSysLoginUser(belongAccUuid, subSysTag, refId, userName, password);
			}
			
			if (subUserInfo == null) {
				throw new LoginException("用户登录名或密码错误！");
			}
			if (subUserInfo.isDisabled()) {
				throw new LoginException("用户已被锁定，请联系管理员！");
			}

			// 检测用户有效期
			if (subUserInfo.getExpireDate() != null) {// 如果有过期日期的设置，判断是否过期
				Date currDate = new Date();
				// The user counts as expired only once the current time is after the expiry date,
				// so a date exactly equal to now still passes.
				if (currDate.compareTo(subUserInfo.getExpireDate()) > 0) {
					throw new LoginException("当前帐户已过期，请联系管理员！");
				}
			}

			return subUserInfo;
		} catch (BizException e) {
			throw new LoginException("登录失败：" + e.getMessage());
		}
	}

	@Override
	public void login(SubLoginUser loginUser) {
		System.out.println(">>Sub User Login:" + loginUser.getLoginName());
	}

	@Override
	public void logout(SubLoginUser loginUser) {
		System.out.println(">>Sub User Logout:" + loginUser.getLoginName());
	}

	public List<? extends SubLoginUser> getValidSubUserList(String belongAccUuid, String subSysTag, String refId) {
		return userService.queryValidSubSysUserList(belongAccUuid, subSysTag, refId);
	}

}
