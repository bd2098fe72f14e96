/*
 * Implements AdminLoginManager on top of UserService. It resolves an admin account either by name
 * and password or, when the isSuper flag is set, by name alone, and rejects missing, disabled or
 * expired accounts with LoginException. The login and logout hooks only print the login name to
 * standard output, and the switchable admin list comes straight from the user service.
 */
package com.melmeren.cube.client.xhorn.login.admin.impl;

import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.client.xhorn.login.admin.AdminLoginManager;
import com.melmeren.cube.client.xhorn.login.admin.LoginAdmin;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.vo.AdminUserInfo;
import com.melmeren.cube.server.service.sys.UserService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class AdminLoginManagerImpl implements AdminLoginManager {

    @Resource(name = "userService")
    UserService userService;

    @Override
    public LoginAdmin getLoginUser(String loginName, String password, Map<String, String> params) throws LoginException {
        try {
            AdminUserInfo info;
            // A null map or absent key reads as false; AdminLoginAction strips isSuper from form
            // input, so only switchLogin sets it.
            if (MapUtils.getBooleanValue(params, "isSuper", false)) {
                info = userService.queryAdminUserInfo(loginName);
            } else {
                info = userService.getAdminLoginUser(loginName, password);
            }
            // Checks run in this order, so an unknown name or wrong password is reported before
            // disabled, and disabled before expired.
            if (info == null) {
                throw new LoginException("用户登录名或密码错误！");
            }
            if (info.isDisabled()) {
                throw new LoginException("用户已被锁定，请联系管理员！");
            }
            if (info.isUserExpired()) {
                throw new LoginException("当前帐户已过期，请联系管理员！");
            }
            return info;
        } catch (BizException e) {
            throw new LoginException("登录失败：" + e.getMessage());
        }
    }

    @Override
    public List<LoginAdmin> getValidAdminList() {
        return userService.queryValidAdminUserList();
    }

    @Override
    public void login(LoginAdmin loginAdmin) {
        System.out.println(">> Admin Login:" + loginAdmin.getLoginName());
    }

    @Override
    public void logout(LoginAdmin loginAdmin) {
        System.out.println(">> Admin Logout:" + loginAdmin.getLoginName());
    }
}
