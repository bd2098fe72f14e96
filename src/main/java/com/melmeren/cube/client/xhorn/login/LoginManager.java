/*
 * Contract to resolve a LoginUser from login name, password and extra parameters, log it in or
 * out, and list valid users.
 */
package com.melmeren.cube.client.xhorn.login;

import java.util.List;
import java.util.Map;

public interface LoginManager {
	LoginUser getLoginUser(String loginName, String password, Map<String, String> params) throws LoginException;

	void login(LoginUser loginUser);

	void logout(LoginUser loginUser);

	List<? extends LoginUser> getValidUserList();

}
