package com.melmeren.cube.client.xhorn.login.admin;

import com.melmeren.cube.client.xhorn.login.LoginException;

import java.util.List;
import java.util.Map;

/**
 * Parallels LoginManager but is typed to LoginAdmin, so the two are not interchangeable.
 */
public interface AdminLoginManager {

	LoginAdmin getLoginUser(String acc, String pwd, Map<String, String> maps) throws LoginException;
	void login(LoginAdmin lu);
	void logout(LoginAdmin lu);
	List<? extends LoginAdmin> getValidAdminList();
}
