/*
 * Admin-side login contract: resolves a LoginAdmin from login name, password and extra parameters,
 * logs it in or out, and lists valid admins.
 */
package com.melmeren.cube.client.xhorn.login.admin;

import com.melmeren.cube.client.xhorn.login.LoginException;

import java.util.List;
import java.util.Map;

public interface AdminLoginManager {

	LoginAdmin getLoginUser(String loginName, String password, Map<String, String> params) throws LoginException;
	void login(LoginAdmin loginAdmin);
	void logout(LoginAdmin loginAdmin);
	List<? extends LoginAdmin> getValidAdminList();
}
