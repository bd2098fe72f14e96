/*
 * Login contract for subsystem users, where lookup and listing are scoped by owning account UUID,
 * subsystem tag and reference ID.
 */
package com.melmeren.cube.client.xhorn.login.subsys;

import com.melmeren.cube.client.xhorn.login.LoginException;

import java.util.List;
import java.util.Map;

public interface SubLoginManager {
 
	/**
	 * params is a raw Map here, unlike the String-keyed maps of the other managers.
	 */
	SubLoginUser getLoginUser(String belongAccUuid,String subSysTag,String refId,String userName,String password,Map params) throws LoginException;
	void login(SubLoginUser loginUser);
	void logout(SubLoginUser loginUser);
	List<? extends SubLoginUser> getValidSubUserList(String belongAccUuid, String subSysTag, String refId);
}
