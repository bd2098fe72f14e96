/*
 * Holds the admin-site user's account fields as a plain bean, and derives its validity from
 * activeDate and expireDate against the current clock. Both dates are optional bounds: a null
 * activeDate means active from the start, and a null expireDate means never expired. The clock is
 * read on each call, so the answer can change between two calls.
 */
package com.melmeren.cube.common.vo;

import com.melmeren.cube.client.xhorn.login.admin.LoginAdmin;

import java.util.Date;

/**
 * 管理站点登录用户，实现LoginAdmin（不含密码）
 */
public class AdminUserInfo implements LoginAdmin {

	private static final long serialVersionUID = -5230412368702316690L;

	String id;
	String parentId;
	String loginName;
	String userName;
	int userLevel;
	int userType;
	int agentQuota;
	int userQuota;
	Date activeDate;
	Date expireDate;
	boolean deleted;
	boolean disabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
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

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getAgentQuota() {
		return agentQuota;
	}

	public void setAgentQuota(int agentQuota) {
		this.agentQuota = agentQuota;
	}

	public int getUserQuota() {
		return userQuota;
	}

	public void setUserQuota(int userQuota) {
		this.userQuota = userQuota;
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
		// At exactly activeDate's millisecond the user is not yet active; one millisecond later,
		// with no expiry passed, this returns true.
		return !(activeDate != null && System.currentTimeMillis() <= activeDate.getTime()) && !isUserExpired();
	}

	public boolean isUserExpired() {
		// The bound is exclusive the other way: at exactly expireDate's millisecond the user still
		// counts as unexpired.
		return expireDate != null && System.currentTimeMillis() > expireDate.getTime();
	}

	public String toString() {
		// Leaves out parentId, quotas, dates and flags, so two users can print alike.
		return "AdminUserInfo [id=" + id + ", loginName=" + loginName + ", userName=" + userName
				+ ", userLevel=" + userLevel + ", userType=" + userType + "]";
	}

}
