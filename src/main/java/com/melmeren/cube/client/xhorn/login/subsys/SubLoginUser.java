package com.melmeren.cube.client.xhorn.login.subsys;

import java.io.Serializable;

/**
 * Serializable, with no isDeleted flag; each user carries a subsystem tag and an owning account
 * UUID.
 */
public interface SubLoginUser extends Serializable{

	String getId();

	/**
	 * 管理员ID
	 * @return
	 */
	String getManagerId();
	/**
	 * 所属账号的UUID
	 * @return
	 */
	String getBelongAccUuid();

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
	 * 子系统标识
	 * 
	 * @return
	 */
	String getSubSysTag();

	/**
	 * 子系统中用户所关联的ID
	 * 
	 * @return
	 */
	String getRefId();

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
	 * 用户密码是否过期了
	 * 
	 * @return
	 */
	boolean isPwdExpired();

	/**
	 * 用户是否被禁用
	 * 
	 * @return
	 */
	boolean isDisabled();
}
