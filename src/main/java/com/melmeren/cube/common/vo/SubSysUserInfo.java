/*
 * Mutable login record for a user of a business subsystem, implementing SubLoginUser. Beyond plain
 * accessors, three checks compare the current clock with optional dates. A null date never blocks
 * a check, so a user with no dates set is active, unexpired and has an unexpired password. The
 * disabled flag is stored but no check here reads it.
 */
package com.melmeren.cube.common.vo;

import com.melmeren.cube.client.xhorn.login.subsys.SubLoginUser;

import java.util.Date;

/**
 * 常规业务子系统登录元素，实现SubLoginUser
 * 
 *
 */

public class SubSysUserInfo implements SubLoginUser {

	private static final long serialVersionUID = 7938116949302049936L;

	String id;
	String managerId;
	String belongAccUuid;

	String loginName;
	String userName;
	/**
	 * Left out of toString, so printing or logging this object does not show it.
	 */
	String password;
	String subSysTag;
	String refId;
	/**
	 * Null means the account never expires.
	 */
	Date expireDate;
	/**
	 * Null means the password never expires.
	 */
	Date pwdExpireDate;
	String loginIP;
	Date loginDate;
	String loginAgent;
	/**
	 * Null means the account is active from the start.
	 */
	Date activeDate;
	Date registerDate;
	boolean disabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBelongAccUuid() {
		return belongAccUuid;
	}

	public void setBelongAccUuid(String belongAccUuid) {
		this.belongAccUuid = belongAccUuid;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSubSysTag() {
		return subSysTag;
	}

	public void setSubSysTag(String subSysTag) {
		this.subSysTag = subSysTag;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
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

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

	public Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}

	public String getLoginAgent() {
		return loginAgent;
	}

	public void setLoginAgent(String loginAgent) {
		this.loginAgent = loginAgent;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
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

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

	/**
	 * True only when the clock is strictly past activeDate (or activeDate is null) and
	 * isUserExpired is false. At exactly activeDate's millisecond the result is still false. An
	 * activeDate one second ago combined with an expireDate one second ago also gives false. The
	 * disabled flag plays no part.
	 */
	public boolean isUserActived() {
		return !(this.activeDate != null && System.currentTimeMillis() <= this.activeDate
				.getTime()) && !this.isUserExpired();
	}

	public boolean isUserExpired() {
		// Expired only strictly after expireDate; at the exact millisecond the user still counts
		// as unexpired.
		if (this.expireDate != null
				&& System.currentTimeMillis() > this.expireDate.getTime()) {
			return true;
		}
		return false;
	}

	public boolean isPwdExpired() {
		// Same strict comparison as isUserExpired, applied to pwdExpireDate; null means the
		// password never expires.
		if (this.pwdExpireDate != null
				&& System.currentTimeMillis() > this.pwdExpireDate.getTime()) {
			return true;
		}
		return false;
	}

	/**
	 * Prints every field except password, under the label SubUserInfo.
	 */
	public String toString() {
		return "SubUserInfo [id=" + id + ", managerId=" + managerId
				+ ", belongAccUuid=" + belongAccUuid + ", loginName="
				+ loginName + ", userName=" + userName + ", subSysTag="
				+ subSysTag + ", refId=" + refId + ", expireDate=" + expireDate
				+ ", pwdExpireDate=" + pwdExpireDate + ", loginIP=" + loginIP
				+ ", loginDate=" + loginDate + ", loginAgent=" + loginAgent
				+ ", activeDate=" + activeDate + ", registerDate="
				+ registerDate + ", disabled=" + disabled + "]";
	}

}
