/*
 * Holds a main-site user's account fields, including a separate password expiry, and derives
 * account and password validity from the clock at each call. Null dates remove the matching bound,
 * so a user with no dates is active, unexpired, and has an unexpired password.
 */
package com.melmeren.cube.common.vo;

import com.melmeren.cube.client.xhorn.login.LoginUser;

import java.util.Date;

/**
 * 主站点登录用户，实现LoginUser（不含密码）
 */
public class UserInfo implements LoginUser {

	private static final long serialVersionUID = 2417930152360437716L;

	String id;
	String loginName;
	String userName;
	int userType;
	String managerId;
	Date activeDate;
	Date expireDate;
	Date pwdExpireDate;
	boolean deleted;
	boolean disabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}

	public Date getActiveDate() {
		return activeDate;
	}

	public void setActiveDate(Date activeDate) {
		this.activeDate = activeDate;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public Date getPwdExpireDate() {
		return pwdExpireDate;
	}

	public void setPwdExpireDate(Date pwdExpireDate) {
		this.pwdExpireDate = pwdExpireDate;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * 已到生效时间且未过期
	 */
	public boolean isUserActived() {
		// Not active at exactly activeDate's millisecond, and still active at exactly
		// expireDate's.
		return !(activeDate != null && System.currentTimeMillis() <= activeDate.getTime()) && !isUserExpired();
	}

	public boolean isUserExpired() {
		return expireDate != null && System.currentTimeMillis() > expireDate.getTime();
	}

	public boolean isPwdExpired() {
		// Password expiry is independent of isUserActived, so an active user can have an expired
		// password.
		return pwdExpireDate != null && System.currentTimeMillis() > pwdExpireDate.getTime();
	}

	public String toString() {
		// Omits the dates and flags, so the text does not show whether the account is usable.
		return "UserInfo [id=" + id + ", loginName=" + loginName + ", userName=" + userName + ", userType="
				+ userType + ", managerId=" + managerId + "]";
	}

}
