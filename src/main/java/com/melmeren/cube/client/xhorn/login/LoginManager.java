package com.melmeren.cube.client.xhorn.login;

import java.util.List;
import java.util.Map;

public interface LoginManager {
	/**
	 * Lookup is declared apart from login and logout, which take its result.
	 */
	LoginUser getLoginUser(String acc, String pwd, Map<String, String> maps) throws LoginException;

	void login(LoginUser lu);

	void logout(LoginUser lu);

	List<? extends LoginUser> getValidUserList();

}
