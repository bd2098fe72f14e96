/*
 * Runs the user, shortcut and login services inside the started application against seeded data.
 * start inserts or replaces fixed rows with MERGE ... KEY (ID), so reruns reuse the same rows. The
 * rows are a normal user for password resets, manager users that are active, locked or expired,
 * and sub-system users that are locked or expired, all holding the digest of one password. Login
 * refusals are checked through refused, by the exact LoginException message.
 */
package com.melmeren.cube.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melmeren.cube.app.AppServer;
import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.client.xhorn.login.admin.AdminLoginManager;
import com.melmeren.cube.client.xhorn.login.subsys.SubLoginManager;
import com.melmeren.cube.common.util.DigestUtils;
import com.melmeren.cube.common.util.MapUtils;
import com.melmeren.cube.common.vo.SubSysUserInfo;
import com.melmeren.cube.server.service.sys.ShortcutService;
import com.melmeren.cube.server.service.sys.UserService;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** User services with no page of their own, shortcut queries, and the manager and sub-system login rules. */
public class ServicesTest {

	/**
	 * Shared across tests; set once in start.
	 */
	static UserService users;

	@BeforeClass
	public static void start() throws Exception {
		AppServer.start();
		users = AppServer.bean(UserService.class);
		// Passwords are stored as MD5 digests, which is why the resets below are passed digests
		// while the logins take plain text.
		String md5 = DigestUtils.MD5Encode("pass123");
		AppServer.jdbc().update("MERGE INTO SYS_USER (ID, LOGIN_NAME, USER_NAME, PASSWORD) KEY (ID) VALUES ('T0201', 'resetme', '重置', ?)", md5);
		// The expired rows carry an EXPIRE_DATE in the past, which the login managers refuse.
		AppServer.jdbc().update("MERGE INTO SYS_ADMIN_USER (ID, LOGIN_NAME, USER_NAME, PASSWORD, DISABLED, EXPIRE_DATE) KEY (ID) VALUES "
				+ "('A0201', 'adminreset', '重置', ?, FALSE, NULL), ('A0202', 'adminlocked', '锁定', ?, TRUE, NULL), "
				+ "('A0203', 'adminold', '过期', ?, FALSE, TIMESTAMP '2020-01-01 00:00:00')", md5, md5, md5);
		AppServer.jdbc().update("MERGE INTO SYS_SUB_SYS_USER (ID, BELONG_ACC_UUID, SUB_SYS_TAG, LOGIN_NAME, PASSWORD, DISABLED, EXPIRE_DATE) KEY (ID) VALUES "
				+ "('S0201', 'U0001', 'demo', 'sublocked', ?, TRUE, NULL), ('S0202', 'U0001', 'demo', 'subold', ?, FALSE, TIMESTAMP '2020-01-01 00:00:00')",
				md5, md5);
	}

	@Test
	public void passwordResets() {
		// Resets by login name and then by ID; after the second reset, the first new password no
		// longer logs in.
		assertTrue(users.resetUserPwd("resetme", DigestUtils.MD5Encode("new1")));
		assertNotNull(users.getLoginUser("resetme", "new1"));
		assertTrue(users.resetUserPwdById("T0201", DigestUtils.MD5Encode("new2")));
		assertNull(users.getLoginUser("resetme", "new1"));
		assertNotNull(users.getLoginUser("resetme", "new2"));
		assertTrue(users.resetAdminUserPwd("adminreset", DigestUtils.MD5Encode("new3")));
		assertTrue(users.resetAdminUserPwdById("A0201", DigestUtils.MD5Encode("new4")));
		assertNotNull(users.getAdminLoginUser("adminreset", "new4"));
		// An unknown login name makes the reset return false rather than throw.
		assertEquals(false, users.resetUserPwd("nobody", "x"));
	}

	@Test
	public void subSystemUsersAreInsertedUpdatedListedAndDeleted() {
		Map params = MapUtils.makeMap("belongAccUuid", "ACC9", "subSysTag", "t9", "refId", "R9", "loginName", "u9",
				"userName", "九", "password", DigestUtils.MD5Encode("p9"));
		// insertSubSysUser generates a 32-hex-digit ID and returns it.
		String id = users.insertSubSysUser(params);
		assertTrue(id.matches("[0-9a-f]{32}"));
		assertEquals("九", users.querySubSysUserInfoById(id).getUserName());
		// The login takes the plain password and matches it against the stored digest.
		assertNotNull(users.getSubSysLoginUser("ACC9", "t9", "R9", "u9", "p9"));
		assertEquals(1, users.updateSubSysUser(MapUtils.makeMap("id", id, "userName", "玖")));
		assertEquals("玖", users.querySubSysUserInfo("ACC9", "t9", null, "u9").getUserName());
		users.insertSubSysUser(MapUtils.makeMap("belongAccUuid", "ACC9", "subSysTag", "t8", "loginName", "u8", "password", "x"));
		// Listing by account covers both tags; adding the tag narrows the list to one user.
		assertEquals(2, users.querySubSysUserList("ACC9").size());
		assertEquals(1, users.querySubSysUserList("ACC9", "t8").size());
		assertEquals(1, users.querySubSysUserByUuid("ACC9", "t9", "R9").size());
		assertEquals(1, users.queryValidSubSysUserList("ACC9", "t9", null).size());
		// Disabling the user drops it from the valid list, although the row is still stored.
		assertEquals(1, users.updateSubSysUser(MapUtils.makeMap("id", id, "disabled", true)));
		assertEquals(0, users.queryValidSubSysUserList("ACC9", "t9", null).size());
		assertEquals(1, users.deleteSubSysUserById(id));
		assertEquals(1, users.deleteAllSubSysUserByTag("t8"));
		users.insertSubSysUser(MapUtils.makeMap("belongAccUuid", "ACC9", "subSysTag", "t7", "loginName", "u7", "password", "x"));
		// Deletions are scoped by ID, by tag and by account; each count is one because the earlier
		// steps removed the other rows.
		assertEquals(1, users.deleteAllSubSysUserByUuid("ACC9"));
		assertTrue(users.querySubSysUserList("ACC9").isEmpty());
	}

	@Test
	public void validShortcutsAreThoseOfGrantedMenus() {
		ShortcutService shortcuts = AppServer.bean(ShortcutService.class);
		// The counts depend on the seeded menus and grants: only shortcuts whose menus the user or
		// manager is granted are returned.
		assertEquals(2, shortcuts.queryValidUserShortcut("U0002", "zhangsan").size());
		assertEquals(0, shortcuts.queryValidUserShortcut("U0001", "super").size());
		assertEquals("K901", shortcuts.queryValidManagerShortcut("A0001", "A0001").get(0).getId());
		assertEquals(0, shortcuts.queryValidManagerShortcut("A0101", "A0001").size());
	}

	@Test
	public void managerAndSubSystemLoginRefusals() {
		AdminLoginManager admins = AppServer.bean(AdminLoginManager.class);
		assertEquals("A0001", admins.getLoginUser("super", "admin123", null).getId());
		// The refusals cover a wrong password, a locked account and an expired account; they are
		// told apart only by their messages.
		refused("用户登录名或密码错误！", new Runnable() { public void run() { admins.getLoginUser("super", "nope", null); } });
		refused("用户已被锁定，请联系管理员！", new Runnable() { public void run() { admins.getLoginUser("adminlocked", "pass123", null); } });
		refused("当前帐户已过期，请联系管理员！", new Runnable() { public void run() { admins.getLoginUser("adminold", "pass123", null); } });
		SubLoginManager subs = AppServer.bean(SubLoginManager.class);
		// A sub-system login is scoped by account and tag, so the same credentials under account
		// U0001 fail as a wrong name or password.
		SubSysUserInfo demo = (SubSysUserInfo) subs.getLoginUser("U0002", "demo", null, "demo", "123456", null);
		assertEquals("S0001", demo.getId());
		refused("用户登录名或密码错误！", new Runnable() { public void run() { subs.getLoginUser("U0001", "demo", null, "demo", "123456", null); } });
		refused("用户已被锁定，请联系管理员！", new Runnable() { public void run() { subs.getLoginUser("U0001", "demo", null, "sublocked", "pass123", null); } });
		refused("当前帐户已过期，请联系管理员！", new Runnable() { public void run() { subs.getLoginUser("U0001", "demo", null, "subold", "pass123", null); } });
		// An empty password gets its own message even for an expired account, so that check comes
		// before the account's state is checked.
		refused("登录密码不能为空", new Runnable() { public void run() { subs.getLoginUser("U0001", "demo", null, "subold", "", null); } });
	}

	/**
	 * Fails when the login is accepted; any exception other than LoginException propagates and
	 * fails the test as an error.
	 */
	private static void refused(String message, Runnable login) {
		try {
			login.run();
			fail("accepted: " + message);
		} catch (LoginException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
