/*
 * Drives the manager site through a `Browser` session against the started `AppServer`. The tests
 * cover the login guard and logout, the frame and its menus, a password change and the super user
 * switching to another manager. Setup adds a second manager, `ops`, so the password and switch
 * tests have someone besides `super`. Because `passwordChange` puts the original `ops` hash back,
 * the tests do not depend on the order they run in.
 */
package com.melmeren.cube.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.melmeren.cube.app.Browser.Page;
import com.melmeren.cube.common.util.DigestUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/** The manager site: login and guard, frame, password, super switch. */
public class ManagerSiteTest {

	@BeforeClass
	public static void admins() throws Exception {
		AppServer.start();
		// MERGE with KEY (ID) inserts the row or overwrites it. A rerun does not fail on a
		// duplicate key, and the stored hash is reset to `ops1234` each time.
		AppServer.jdbc().update("MERGE INTO SYS_ADMIN_USER (ID, PARENT_ID, LOGIN_NAME, USER_NAME, PASSWORD, USER_LEVEL, USER_TYPE) KEY (ID) VALUES "
				+ "('A0101', 'A0001', 'ops', '运维管理员', ?, 2, 8)", DigestUtils.MD5Encode("ops1234"));
	}

	@Test
	public void loginGuardAndLogout() throws Exception {
		Browser browser = new Browser();
		Page guarded = browser.get("/manager/portal.htm");
		// The guard sends an anonymous request to the login page and carries the URL-encoded
		// requested path in `to_url`.
		assertEquals("/manager/login.htm?to_url=%2Fmanager%2Fportal.htm", guarded.location);
		assertTrue(browser.get("/manager/login.htm").text().contains("name=\"userName\""));
		Page wrong = browser.adminLogin("super", "bad");
		assertEquals(200, wrong.status);
		assertTrue(wrong.text().contains("用户登录名或密码错误！"));
		// Adding `isSuper=true` does not let a wrong password through; the same error text comes
		// back.
		assertTrue(browser.post("/manager/login.htm", "userName", "super", "password", "bad", "isSuper", "true").text()
				.contains("用户登录名或密码错误！"));
		// With `to_url` the login redirects back to that page; without it `adminLogin` lands on
		// `/manager/index.htm`, as the frame test expects.
		assertEquals("/manager/portal.htm", browser.post("/manager/login.htm", "userName", "super", "password", "admin123",
				"to_url", "/manager/portal.htm").location);
		assertEquals(200, browser.get("/manager/portal.htm").status);
		// After logout the session no longer passes the guard, so `index.htm` redirects to login.
		assertEquals("/manager/login.htm", browser.get("/manager/logout.htm").location);
		assertTrue(browser.get("/manager/index.htm").location.startsWith("/manager/login.htm"));
		// app.manager.login.exclude leaves the switch page open: the action itself refuses
		assertTrue(browser.get("/manager/switchLogin.htm").text().contains("无效的登录用户"));
	}

	@Test
	public void frameShowsShortcutsAndGrantedMenus() throws Exception {
		Browser browser = new Browser();
		assertEquals("/manager/index.htm", browser.adminLogin("super", "admin123").location);
		String index = browser.get("/manager/index.htm").text();
		assertTrue(index.contains("src=\"/manager/managerMenu.htm\"") && index.contains("href=\"/manager/logout.htm\""));
		assertTrue(browser.get("/manager/portal.htm").text().contains("欢迎，系统管理员"));
		assertTrue(browser.get("/manager/portal.htm").text().contains("/manager/modifyPwd.htm"));
		JSONObject menus = browser.get("/manager/managerMenu.json").json();
		// `super` is expected to see exactly one application menu (`M900`) and two system menus
		// (`M910`, `M920`).
		assertEquals(MainSiteTest.ids("M900"), MainSiteTest.ids(menus.getJSONArray("appMenuList")));
		assertEquals(MainSiteTest.ids("M910", "M920"), MainSiteTest.ids(menus.getJSONArray("sysMenuList")));
	}

	@Test
	public void passwordChange() throws Exception {
		Browser browser = new Browser();
		browser.adminLogin("ops", "ops1234");
		assertTrue(browser.get("/manager/modifyPwd.htm").text().contains("修改密码：ops"));
		assertEquals("新密码不能为空！", browser.post("/manager/saveModifyPwd.json", "orgPwd", "ops1234", "newPwd", "")
				.json().getString("errorInfo"));
		assertEquals("原密码错误或用户状态异常！", browser.post("/manager/saveModifyPwd.json", "orgPwd", "x", "newPwd", "ops5678")
				.json().getString("errorInfo"));
		assertEquals(Boolean.TRUE, browser.post("/manager/saveModifyPwd.json", "orgPwd", "ops1234", "newPwd", "ops5678")
				.json().getBoolean("success"));
		// A fresh `Browser` with no session proves the new password was stored, not only kept in
		// this session.
		assertEquals("/manager/index.htm", new Browser().adminLogin("ops", "ops5678").location);
		// Putting back the `ops1234` hash lets `superSwitchesToAnotherManager` and later runs log
		// in as `ops` again.
		AppServer.jdbc().update("UPDATE SYS_ADMIN_USER SET PASSWORD = ? WHERE ID = 'A0101'", DigestUtils.MD5Encode("ops1234"));
	}

	@Test
	public void superSwitchesToAnotherManager() throws Exception {
		Browser browser = new Browser();
		browser.adminLogin("super", "admin123");
		// The switch page lists other managers as options, `ops` among them.
		assertTrue(browser.get("/manager/switchLogin.htm").text().contains("<option value=\"ops\">"));
		assertEquals("/manager/index.htm", browser.post("/manager/switchLogin.htm", "loginName", "ops").location);
		assertTrue(browser.get("/manager/portal.htm").text().contains("欢迎，运维管理员"));
		// After the switch the session belongs to `ops`, who is not the super user, so the same
		// page now refuses.
		assertTrue(browser.get("/manager/switchLogin.htm").text().contains("当前用户无此操作权限"));
	}
}
