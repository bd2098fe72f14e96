package com.melmeren.cube.client.xhorn.login.admin;

import java.io.Serializable;

/**
 * Serializable like LoginUser, but has no password-expiry flag and adds parent ID, level, type and
 * quotas.
 */
public interface LoginAdmin extends Serializable {

	/**
	 * 用户ID
	 * 
	 * @return
	 */
	String getId();
	String getParentId();

	/**
	 * 用户登录名
	 * 
	 * @return
	 */
	String getLoginName();

	/**
	 * 用户名
	 * 
	 * @return
	 */
	String getUserName();

	/**
	 * 用户级别
	 * 
	 * @return
	 */
	int getUserLevel();
	int getUserType();
	
	int getAgentQuota();
	int getUserQuota();

	/**
	 * 判断用户是否激活
	 * 
	 * @return
	 */
	boolean isUserActived();

	/**
	 * 用户是否过期
	 * 
	 * @return
	 */
	boolean isUserExpired();

	/**
	 * 用户是否被删除
	 * 
	 * @return
	 */
	boolean isDeleted();

	/**
	 * 用户是否被禁用
	 * 
	 * @return
	 */
	boolean isDisabled();

}
