package com.melmeren.cube.client.xhorn.login.subsys;

import com.melmeren.cube.client.xhorn.login.LoginException;

import java.util.List;
import java.util.Map;

public interface SubLoginManager {
 
	/**
	 * Raw Map parameter: its key and value types are unchecked, so both sides must agree on them.
	 */
	SubLoginUser getLoginUser(String acc,String pwd,String belongAccUuid,String subSysTag,String operId,Map map) throws LoginException;
	void login(SubLoginUser ilu);
	void logout(SubLoginUser ilu);
	List<? extends SubLoginUser> getValidSubUserList(String operId, String subSysTag, String belongAccUuid);
}
