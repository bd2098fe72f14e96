/*
 * Handles password changes for three kinds of account: the ordinary login user, the subsystem user
 * and the administrator, each read from its own session attribute. Each kind has a pair of
 * handlers. The init handler puts the session user into the model. The save handler checks its
 * inputs, hashes the old and new passwords with DigestUtils.MD5Encode and asks UserService to swap
 * them. A false return from the service means the old password did not match or the account is in
 * a bad state. Every failure, validation included, is raised as an exception inside the try, then
 * caught and turned into success=false with errorInfo.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.client.xhorn.login.LoginUser;
import com.melmeren.cube.client.xhorn.login.admin.LoginAdmin;
import com.melmeren.cube.client.xhorn.login.subsys.SubLoginUser;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.util.DigestUtils;
import com.melmeren.cube.server.service.sys.UserService;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;

import javax.annotation.Resource;

import org.springframework.ui.ModelMap;

@HornController
public class PasswordAction {

	@Resource(name = "userService")
	UserService userService;

	@HornRequestMapping("/sys/modifyPwd")
	public void modifyPwdInit(@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser, ModelMap modelMap) {
		modelMap.put("loginUser", loginUser);

	}

	@HornRequestMapping("/sys/saveModifyPwd")
	public void saveModifyPwd(@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			@HornRequestParam(name = "orgPwd") String orgPwd, @HornRequestParam(name = "newPwd") String newPwd, ModelMap modelMap) {

		try {
			// The session check runs first, so an expired login is reported before any input
			// problem.
			if (loginUser == null) {
				throw new BizException("用户登录已超时或无效的访问方式！");
			}
			if (CommonUtils.isEmpty(orgPwd)) {
				throw new BizException("原始密码不能为空！");
			}
			// Only this path enforces a minimum length: "abc12" has 5 characters and is rejected,
			// while "abc123" passes. The other two paths only require a non-empty value.
			if (CommonUtils.isEmpty(newPwd)||newPwd.length()<6) {
				throw new BizException("密码长度必须至少6位！");
			}

			// Both passwords are hashed before the service call, so UserService receives only the
			// digests and never the plain text.
			String orgMd5Pwd = DigestUtils.MD5Encode(orgPwd);
			String newMd5Pwd = DigestUtils.MD5Encode(newPwd);

			// Ordinary users are matched by login name.
			if (!userService.updateUserPwd(loginUser.getLoginName(), orgMd5Pwd, newMd5Pwd)) {
				throw new BizException("原密码错误或用户状态异常！");
			}
			modelMap.put("success", true);
		} catch (Exception ex) {
			// Any exception, not just BizException, is caught, and its message is passed to the
			// view as is.
			modelMap.put("success", false);
			modelMap.put("errorInfo", ex.getMessage());
		}

	}
	
	/**
	 * Shows the subsystem user's password form with the user from "$_SubLoginUser".
	 */
	@HornRequestMapping("/subsys/modifySubPwd")
	public void modifySubPwdInit(@HornRequestParam(name = "$_SubLoginUser", scope = ParamScope.SESSION_ATTRIBUTE) SubLoginUser subLoginUser, ModelMap modelMap) {
		modelMap.put("subLoginUser", subLoginUser);

	}

	@HornRequestMapping("/subsys/saveModifySubPwd")
	public void saveModifySubPwd(@HornRequestParam(name = "$_SubLoginUser", scope = ParamScope.SESSION_ATTRIBUTE) SubLoginUser subLoginUser,
			@HornRequestParam(name = "orgPwd") String orgPwd, @HornRequestParam(name = "newPwd") String newPwd, ModelMap modelMap) {

		try {
			if (subLoginUser == null) {
				throw new BizException("用户登录已超时或无效的访问方式！");
			}
			if (CommonUtils.isEmpty(orgPwd)) {
				throw new BizException("原始密码不能为空！");
			}
			if (CommonUtils.isEmpty(newPwd)) {
				throw new BizException("新密码不能为空！");
			}

			String orgMd5Pwd = DigestUtils.MD5Encode(orgPwd);
			String newMd5Pwd = DigestUtils.MD5Encode(newPwd);

			// Subsystem users are matched by id, not by login name.
			if (!userService.updateSubSysUserPwd(subLoginUser.getId(),orgMd5Pwd, newMd5Pwd) ){
				throw new BizException("原密码错误或用户状态异常！");
			}

			modelMap.put("success", true);
		} catch (Exception ex) {
			modelMap.put("success", false);
			modelMap.put("errorInfo", ex.getMessage());
		}

	}
	
	/**
	 * Shows the administrator's password form with the user from "$_AdminUser".
	 */
	@HornRequestMapping("/manager/modifyPwd")
	public void modifyManagerPwdInit(@HornRequestParam(name = "$_AdminUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginAdmin loginAdmin, ModelMap modelMap) {
		modelMap.put("loginAdmin", loginAdmin);

	}

	@HornRequestMapping("/manager/saveModifyPwd")
	public void saveModifyManagerPwd(@HornRequestParam(name = "$_AdminUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginAdmin loginAdmin,
			@HornRequestParam(name = "orgPwd") String orgPwd, @HornRequestParam(name = "newPwd") String newPwd, ModelMap modelMap) {

		try {
			if (loginAdmin == null) {
				throw new BizException("用户登录已超时或无效的访问方式！");
			}
			if (CommonUtils.isEmpty(orgPwd)) {
				throw new BizException("原始密码不能为空！");
			}
			if (CommonUtils.isEmpty(newPwd)) {
				throw new BizException("新密码不能为空！");
			}

			String orgMd5Pwd = DigestUtils.MD5Encode(orgPwd);
			String newMd5Pwd = DigestUtils.MD5Encode(newPwd);

			// Administrators are matched by login name through their own service method.
			if (!userService.updateManagerUserPwd(loginAdmin.getLoginName(),orgMd5Pwd, newMd5Pwd) ){
				throw new BizException("原密码错误或用户状态异常！");
			}

			modelMap.put("success", true);
		} catch (Exception ex) {
			modelMap.put("success", false);
			modelMap.put("errorInfo", ex.getMessage());
		}

	}

}
