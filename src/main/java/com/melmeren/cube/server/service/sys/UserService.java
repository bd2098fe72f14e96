/*
 * Looks up and authenticates three kinds of accounts (ordinary users, sub-system users and
 * administrators) through the baseDao and named userMgr statements, and changes their passwords,
 * menus and sub-system user rows. Login methods require a non-empty name and password, MD5-hash
 * the password with DigestUtils, and return whatever single row the DAO yields for both values.
 * Password-change methods pass their password arguments on without hashing them here, and report
 * success as at least one updated row. Only the insert, update and delete methods for sub-system
 * users run in transactions.
 */
package com.melmeren.cube.server.service.sys;

import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.client.xhorn.login.admin.LoginAdmin;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.util.DigestUtils;
import com.melmeren.cube.common.util.MapUtils;
import com.melmeren.cube.common.vo.AdminUserInfo;
import com.melmeren.cube.common.vo.Menu;
import com.melmeren.cube.common.vo.SubSysUserInfo;
import com.melmeren.cube.common.vo.UserInfo;
import com.melmeren.cube.server.dao.IDao;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户(User)服务
 */
@Service("userService")
public class UserService {

	@Resource(name = "baseDao")
	IDao baseDao;

	public UserInfo queryUserInfo(String loginName) {
		return (UserInfo) baseDao.queryForOne("userMgr.queryUserInfo",
				loginName);
	}

	/**
	 * A blank name or password raises a LoginException before any query runs. Otherwise the plain
	 * password is hashed first, so the statement receives the digest and never the raw text.
	 */
	public UserInfo getLoginUser(String loginName, String password)
			throws LoginException {
		if (CommonUtils.isEmpty(loginName)) {
			throw new LoginException("登录名不能为空");
		}
		if (CommonUtils.isEmpty(password)) {
			throw new LoginException("登录密码不能为空");
		}
		String md5Pwd = DigestUtils.MD5Encode(password);
		Map param = CommonUtils.makeMap("loginName", loginName,
				"password", md5Pwd);
		return (UserInfo) baseDao.queryForOne("userMgr.queryLoginUser", param);
	}

	/**
	 * Returns true when the update reports at least one affected row. The original password value
	 * is sent under orgPwd next to the new one under newPwd.
	 */
	public boolean updateUserPwd(String loginName, String orgMd5Pwd,
			String newMd5Pwd) {
		return baseDao.update(
				"userMgr.updateUserPwd",
				MapUtils.makeMap("loginName", loginName,
						"orgPwd", orgMd5Pwd, "newPwd", newMd5Pwd)) > 0;
	}

	public boolean resetUserPwd(String loginName, String newMd5Pwd) {
		return baseDao
				.update("userMgr.resetUserPwd",
						MapUtils.makeMap("loginName", loginName,
								"newPwd", newMd5Pwd)) > 0;
	}

	public boolean resetUserPwdById(String id, String newMd5Pwd) {
		return baseDao
				.update("userMgr.resetUserPwdById",
						MapUtils.makeMap("id", id, "newPwd",
								newMd5Pwd)) > 0;
	}

	/**
	 * The subject goes under the key subject here but under menuSubject in querySubSysUserMenu, so
	 * each key must stay aligned with its own statement.
	 */
	public List<Menu> queryUserMenu(String subject, String menuType,
			String userId) {
		return baseDao.queryForList("userMgr.queryUserMenu",
				MapUtils.makeMap("subject", subject,
						"menuType", menuType, "userId", userId));
	}

	public List<UserInfo> queryValidUserList() {
		return baseDao.queryForList("userMgr.queryValidUsers");
	}

	/**
	 * Sub-system login works like getLoginUser but also scopes the lookup by the owning account
	 * uuid, the sub-system tag and refId. Those three values go to the statement as given, without
	 * the emptiness checks applied to name and password.
	 */
	public SubSysUserInfo getSubSysLoginUser(String belongAccUuid,
			String subSysTag, String refId, String loginName, String password) {
		if (CommonUtils.isEmpty(loginName)) {
			throw new LoginException("登录名不能为空");
		}
		if (CommonUtils.isEmpty(password)) {
			throw new LoginException("登录密码不能为空");
		}
		String md5Pwd = DigestUtils.MD5Encode(password);
		Map params = MapUtils.makeMap("belongAccUuid",
				belongAccUuid, "subSysTag", subSysTag, "refId", refId,
				"loginName", loginName, "password", md5Pwd);
		return (SubSysUserInfo) baseDao.queryForOne(
				"userMgr.querySubSysLoginUser", params);
	}

	public SubSysUserInfo querySubSysUserInfo(String belongAccUuid,
			String subSysTag, String refId, String loginName) {
		return (SubSysUserInfo) baseDao.queryForOne(
				"userMgr.querySubSysUserInfo",
				MapUtils.makeMap("belongAccUuid", belongAccUuid,
						"subSysTag", subSysTag, "refId", refId, "loginName",
						loginName));
	}

	public SubSysUserInfo querySubSysUserInfoById(String id) {
		return (SubSysUserInfo) baseDao.queryForOne(
				"userMgr.querySubSysUserInfoById", id);
	}

	/**
	 * These three methods share the querySubSysUserList statement and differ only in how many keys
	 * they fill: uuid alone; uuid and tag; or uuid, tag and refId.
	 */
	@SuppressWarnings("rawtypes")
	public List querySubSysUserList(String uuid) {
		return baseDao.queryForList("userMgr.querySubSysUserList",
				MapUtils.makeMap("belongAccUuid", uuid));
	}

	@SuppressWarnings("rawtypes")
	public List querySubSysUserList(String uuid, String subSysTag) {
		return baseDao.queryForList("userMgr.querySubSysUserList",
				MapUtils.makeMap("belongAccUuid", uuid,
						"subSysTag", subSysTag));
	}

	@SuppressWarnings("rawtypes")
	public List querySubSysUserByUuid(String uuid, String subSysTag,
			String refId) {
		return baseDao.queryForList(
				"userMgr.querySubSysUserList",
				MapUtils.makeMap("belongAccUuid", uuid,
						"subSysTag", subSysTag, "refId", refId));
	}

	public boolean updateSubSysUserPwd(String id, String orgMd5Pwd,
			String newMd5Pwd) {
		Map params = MapUtils.makeMap("id", id, "orgPwd",
				orgMd5Pwd, "newPwd", newMd5Pwd);
		return baseDao.update("userMgr.updateSubSysUserPwd", params) > 0;
	}

	public boolean resetSubSysUserPwd(String id, String newMd5Pwd) {
		Map params = MapUtils.makeMap("id", id, "newPwd",
				newMd5Pwd);
		return baseDao.update("userMgr.resetSubSysUserPwdById", params) > 0;
	}

	public List<Menu> querySubSysUserMenu(String subject, String menuType,
			String subSysUserId) {
		return baseDao.queryForList("userMgr.querySubSysUserMenu", MapUtils
				.makeMap("menuSubject", subject, "menuType",
						menuType, "userId", subSysUserId));
	}

	public List<SubSysUserInfo> queryValidSubSysUserList(String belongAccUuid,
			String subSysTag, String refId) {
		Map params = MapUtils.makeMap("belongAccUuid",
				belongAccUuid, "subSysTag", subSysTag, "refId", refId,
				"loginName");
		return baseDao.queryForList("userMgr.queryValidSubSysUsers", params);
	}

	public List<String> queryValidSubSysRefIds(String uuid, String subSysTag) {
		return baseDao.queryForList(
				"userMgr.queryValidSubSysRefIds",
				MapUtils.makeMap("belongAccUuid", uuid,
						"subSysTag", subSysTag));
	}

	/**
	 * The DAO's insert result is cast to String, so a result of any other type fails here with a
	 * ClassCastException. That exception also rolls back the transaction.
	 */
	@SuppressWarnings("rawtypes")
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String insertSubSysUser(Map params) {
		return (String) baseDao.insert("userMgr.insertSubSysUser", params);
	}

	@SuppressWarnings("rawtypes")
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public int updateSubSysUser(Map params) {
		return baseDao.update("userMgr.updateSubSysUser", params);
	}

	/**
	 * The delete methods return the DAO's count unchanged. Because the transaction rolls back for
	 * any exception, a failing delete leaves no partial change behind within that call.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public int deleteSubSysUserById(String userId) {
		return baseDao.delete("userMgr.deleteSubSysUserById", userId);
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public int deleteAllSubSysUserByTag(String subSysTag) {
		return baseDao.delete("userMgr.deleteAllSubSysUserByTag", subSysTag);
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public int deleteAllSubSysUserByUuid(String uuid) {
		return baseDao.delete("userMgr.deleteAllSubSysUserByUuid", uuid);
	}

	public AdminUserInfo queryAdminUserInfo(String loginName) {
		return (AdminUserInfo) baseDao.queryForOne(
				"userMgr.queryAdminUserInfo", loginName);
	}

	/**
	 * Administrator login mirrors getLoginUser, with the same empty checks and MD5 hashing, but it
	 * uses a separate statement and returns an AdminUserInfo.
	 */
	public AdminUserInfo getAdminLoginUser(String loginName, String password)
			throws LoginException {
		if (CommonUtils.isEmpty(loginName)) {
			throw new LoginException("登录名不能为空");
		}
		if (CommonUtils.isEmpty(password)) {
			throw new LoginException("登录密码不能为空");
		}
		String md5Pwd = DigestUtils.MD5Encode(password);
		Map param = CommonUtils.makeMap("loginName", loginName,
				"password", md5Pwd);
		return (AdminUserInfo) baseDao.queryForOne("userMgr.queryAdminLoginUser", param);
	}

	/**
	 * The administrator password methods follow the user ones, with true meaning at least one row
	 * changed. This method reads the updateAdminUserPwd statement.
	 */
	public boolean updateManagerUserPwd(String loginName, String orgMd5Pwd,
			String newMd5Pwd) {
		return baseDao.update(
				"userMgr.updateAdminUserPwd",
				MapUtils.makeMap("loginName", loginName,
						"orgPwd", orgMd5Pwd, "newPwd", newMd5Pwd)) > 0;
	}

	public boolean resetAdminUserPwd(String loginName, String newMd5Pwd) {
		return baseDao
				.update("userMgr.resetAdminUserPwd",
						MapUtils.makeMap("loginName", loginName,
								"newPwd", newMd5Pwd)) > 0;
	}

	public boolean resetAdminUserPwdById(String id, String newMd5Pwd) {
		return baseDao
				.update("userMgr.resetAdminUserPwdById",
						MapUtils.makeMap("id", id, "newPwd",
								newMd5Pwd)) > 0;
	}

	public List<Menu> queryAdminUserMenu(String menuType, String userId) {
		return baseDao.queryForList("userMgr.queryAdminUserMenu",
				MapUtils.makeMap("menuType", menuType,
						"userId", userId));
	}

	/**
	 * Unlike the other administrator lookups, these rows are typed as LoginAdmin rather than
	 * AdminUserInfo.
	 */
	public List<LoginAdmin> queryValidAdminUserList() {
		return baseDao.queryForList("userMgr.queryValidAdminUsers");
	}
}
