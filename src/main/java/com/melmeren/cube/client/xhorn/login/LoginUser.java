package com.melmeren.cube.client.xhorn.login;

import java.io.Serializable;

/**
 * Serializable, so every implementation field must be serializable or transient, or serializing a
 * user fails.
 */
public interface LoginUser extends Serializable {

	/**
	 * 用户ID
	 * @return
	 */
	String getId();
	/**
	 * 用户登录名
	 * @return
	 */
	String getLoginName();
	/**
	 * 用户名
	 * @return
	 */
	String getUserName();
	/**
	 * 用户类型
	 * @return
	 */
	int getUserType();
	/**
	 * 判断用户是否激活
	 * @return
	 */
	boolean isUserActived();
	/**
	 * 用户是否过期
	 * @return
	 */
	boolean isUserExpired();
	/**
	 * 用户密码是否过期了
	 * @return
	 */
	boolean isPwdExpired();
	/**
	 * 用户是否被删除
	 * @return
	 */
	boolean isDeleted();
	/**
	 * 用户是否被禁用
	 * @return
	 */
	boolean isDisabled();
	
	String getManagerId();
}
