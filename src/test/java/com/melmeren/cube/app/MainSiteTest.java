/*
 * Runs end-to-end checks of the main site through Browser against the shared embedded server, plus
 * two direct calls into the result handler bean. users seeds four extra accounts before any test
 * runs. Each Browser starts a fresh cookie session, and most tests log in first because the guard
 * redirects anonymous requests. The tests expect accounts zhangsan/123456 and super/super123, and
 * their menus, shortcuts and bulletins, to exist already. The password test restores pwduser's
 * seeded password at its end, so other tests that log in with secret1 keep working in any run
 * order.
 */
package com.melmeren.cube.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melmeren.cube.app.Browser.Page;
import com.melmeren.cube.client.xhorn.handler.AppRequestResultProcessHandler;
import com.melmeren.cube.common.util.DigestUtils;
import com.sagahl.horn.filter.RequestContextFilter;
import com.sagahl.horn.request.context.RequestContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.ui.ModelMap;

/** The main site: login, guard, frame, menus, errors, password, super switch, page helpers. */
public class MainSiteTest {

	@BeforeClass
	public static void users() throws Exception {
		AppServer.start();
		// All four rows store the MD5Encode form of "secret1", the form in which passwords are
		// kept.
		String md5 = DigestUtils.MD5Encode("secret1");
		// MERGE ... KEY (ID) updates rows that already exist, so seeding again against the same
		// in-memory database does not fail on duplicate IDs. Each row isolates one refusal:
		// disabled, expiry in the past, activation in the far future. pwduser is the unrestricted
		// account that the password tests change.
		AppServer.jdbc().update("MERGE INTO SYS_USER (ID, LOGIN_NAME, USER_NAME, PASSWORD, USER_TYPE, DISABLED, ACTIVE_DATE, EXPIRE_DATE) KEY (ID) VALUES "
				+ "('T0001', 'locked', '锁定', ?, 0, TRUE, NULL, NULL), "
				+ "('T0002', 'expired', '过期', ?, 0, FALSE, NULL, TIMESTAMP '2020-01-01 00:00:00'), "
				+ "('T0003', 'future', '未生效', ?, 0, FALSE, TIMESTAMP '2099-01-01 00:00:00', NULL), "
				+ "('T0004', 'pwduser', '改密', ?, 0, FALSE, NULL, NULL)", md5, md5, md5, md5);
	}

	@Test
	public void loginWithCaptchaGoesToTheLocalTarget() throws Exception {
		Browser browser = new Browser();
		// The to_url parameter must come back as a field value so the form submits it again.
		Page form = browser.get("/login.htm?to_url=/portal.htm");
		assertTrue(form.text().contains("name=\"verifyCode\""));
		assertTrue(form.text().contains("value=\"/portal.htm\""));
		Page image = browser.get("/getVerifyImage.htm");
		assertEquals("image/jpeg", image.contentType);
		// 0xFF 0xD8 is the JPEG start-of-image marker, which shows the body is really an image and
		// not an error page.
		assertEquals((byte) 0xFF, image.bytes[0]);
		assertEquals((byte) 0xD8, image.bytes[1]);
		String code = (String) AppServer.decodeCookie(browser.cookie("_verifyCode_"));
		Page done = browser.post("/login.htm", "user_name", "zhangsan", "password", "123456", "verifyCode",
				code.toLowerCase(), "to_url", "/portal.htm");
		assertEquals(302, done.status);
		assertEquals("/portal.htm", done.location);
		assertTrue(browser.get("/index.htm").text().contains("张三"));
	}

	@Test
	public void loginRefusalsReshowTheForm() throws Exception {
		Browser browser = new Browser();
		browser.verifyCode();
		// Without a verifyCode parameter, the form comes back with the empty-code message.
		assertTrue(browser.post("/login.htm", "user_name", "zhangsan", "password", "123456").text().contains("登录验证码不能为空"));
		assertTrue(browser.post("/login.htm", "user_name", "zhangsan", "password", "123456", "verifyCode", "####")
				.text().contains("登录验证码不正确"));
		String[][] cases = { { "zhangsan", "wrong", "用户登录名或密码错误" }, { "locked", "secret1", "用户已被锁定" },
				{ "expired", "secret1", "当前帐户已过期" }, { "future", "secret1", "当前帐户尚未生效" } };
		for (String[] c : cases) {
			// login fetches a new captcha for each attempt, so only the account state decides the
			// message.
			Page page = browser.login(c[0], c[1]);
			assertEquals(200, page.status);
			assertTrue(c[0], page.text().contains(c[2]));
			// Each refusal refills the login name field with what was typed.
			assertTrue(page.text().contains("value=\"" + c[0] + "\""));
		}
		Page external = browser.post("/login.htm", "user_name", "zhangsan", "password", "123456", "verifyCode",
				browser.verifyCode(), "to_url", "//elsewhere.example/x");
		assertEquals("/index.htm", external.location);
		assertTrue(browser.post("/login.htm", "user_name", "super", "password", "bad", "verifyCode", browser.verifyCode(),
				"isSuper", "true").text().contains("用户登录名或密码错误"));
		String code = browser.verifyCode();
		assertTrue(browser.post("/login.htm", "user_name", "zhangsan", "password", "wrong", "verifyCode", code).text()
				.contains("用户登录名或密码错误"));
		// The code was spent on the failed attempt above, so even the correct password is now
		// refused for the captcha.
		assertTrue("a captcha code serves one attempt", browser.post("/login.htm", "user_name", "zhangsan", "password",
				"123456", "verifyCode", code).text().contains("登录验证码不正确"));
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		Browser browser = new Browser();
		browser.login("zhangsan", "123456");
		Page out = browser.get("/logout.htm");
		assertEquals("/login.htm", out.location);
		// Logout either deletes the _user_ cookie or blanks it; both leave no user.
		assertTrue(browser.cookie("_user_") == null || browser.cookie("_user_").isEmpty());
		assertTrue(browser.get("/index.htm").location.startsWith("/login.htm"));
	}

	@Test
	public void guardSendsAnonymousUsersToLoginAndLetsExcludesPass() throws Exception {
		Browser browser = new Browser();
		Page page = browser.get("/portal.htm?a=1");
		assertEquals(302, page.status);
		// The original path and query are URL-encoded into to_url: "/portal.htm?a=1" becomes
		// "%2Fportal.htm%3Fa%3D1".
		assertEquals("/login.htm?to_url=%2Fportal.htm%3Fa%3D1", page.location);
		// JSON endpoints are guarded the same way, by a redirect rather than a JSON error.
		assertTrue(browser.get("/sys/getCacheNames.json").location.startsWith("/login.htm"));
		// alert.htm and the captcha image answer 200 without a login, as excluded paths.
		Page alert = browser.get("/alert.htm?msg=hello");
		assertEquals(200, alert.status);
		assertTrue(alert.text().contains("hello"));
		assertEquals(200, browser.get("/getVerifyImage.htm").status);
	}

	@Test
	public void frameAndPortalShowTheUserShortcutsAndValidBulletins() throws Exception {
		Browser browser = new Browser();
		browser.login("zhangsan", "123456");
		String index = browser.get("/index.htm").text();
		// The frame shows the user name followed by the user type label in full-width brackets.
		assertTrue(index.contains("张三（普通用户）"));
		assertTrue(index.contains("src=\"/sys/appMenu.htm\"") && index.contains("src=\"/portal.htm\""));
		String portal = browser.get("/portal.htm").text();
		assertTrue(portal.contains("部门维护"));
		assertTrue(portal.contains("欢迎使用 Cube 管理平台"));
		// A bulletin outside its validity window must not appear, while a current one does.
		assertFalse(portal.contains("旧版停用通知"));
		assertFalse(portal.contains("暂无快捷方式"));
	}

	@Test
	public void menusComeFromGrantsOrFromTheCachesForTheSuperUser() throws Exception {
		Browser user = new Browser();
		user.login("zhangsan", "123456");
		JSONObject menus = user.get("/sys/appMenu.json").json();
		// Comparing lists checks both which menus the grants allow and the order in which they
		// come.
		assertEquals(ids("M100", "M110"), ids(menus.getJSONArray("appMenuList")));
		assertEquals(ids("M210"), ids(menus.getJSONArray("sysMenuList")));
		JSONObject userMenus = user.get("/sys/userMenu.json").json();
		assertEquals(ids("M100", "M110"), ids(userMenus.getJSONArray("appMenuList")));
		// userMenu.json omits system menus for a normal user, while the super user below gets all
		// five.
		assertFalse(userMenus.containsKey("sysMenuList"));
		assertTrue(user.get("/sys/appMenu.htm").text().contains("href=\"/sys/deptMaintain.htm\""));

		Browser superUser = new Browser();
		superUser.login("super", "super123");
		JSONObject all = superUser.get("/sys/appMenu.json").json();
		// The super user sees every menu without any grants.
		assertEquals(ids("M100", "M110", "M120", "M130"), ids(all.getJSONArray("appMenuList")));
		assertEquals(ids("M200", "M210", "M220", "M230", "M240"), ids(all.getJSONArray("sysMenuList")));
		assertEquals(5, superUser.get("/sys/userMenu.json").json().getJSONArray("sysMenuList").size());
	}

	@Test
	public void bizExceptionsShowTheExceptionPageOrAJsonFailure() throws Exception {
		Browser browser = new Browser();
		browser.login("zhangsan", "123456");
		// switchLogin is for the super user only, so an ordinary user triggers the permission
		// BizException.
		Page page = browser.get("/sys/switchLogin.htm");
		assertEquals(200, page.status);
		assertTrue(page.text().contains("当前用户无此操作权限"));
		// The page is rendered in place with status 200 and names /exception.htm as its address,
		// instead of redirecting.
		assertTrue(page.text().contains("地址：/exception.htm"));
		JSONObject json = browser.get("/sys/switchLogin.json").json();
		assertEquals(Boolean.FALSE, json.getBoolean("result"));
		assertEquals("com.melmeren.cube.common.exception.BizException", json.getString("exceptionType"));
		assertEquals("当前用户无此操作权限", json.getString("errorInfo"));
		// A BizException failure carries type and message but no returnCode; the unknown-cache
		// error below gets -9999 and "unknown" instead.
		assertFalse(json.containsKey("returnCode"));
		JSONObject other = browser.get("/sys/getCache.json?cacheKey=noSuchCache").json();
		assertEquals(Boolean.FALSE, other.getBoolean("result"));
		assertEquals("-9999", other.getString("returnCode"));
		assertEquals("unknown", other.getString("errorNo"));
		// The exception page echoes each query parameter, so all four values must appear in its
		// text.
		String exception = browser.get("/exception.htm?retCode=R1&errNo=E2&errInfo=bad&msg=oops").text();
		assertTrue(exception.contains("R1") && exception.contains("E2") && exception.contains("bad") && exception.contains("oops"));
	}

	@Test
	public void passwordChangeChecksItsInputAndTheNewOneLogsIn() throws Exception {
		Browser browser = new Browser();
		browser.login("pwduser", "secret1");
		assertTrue(browser.get("/sys/modifyPwd.htm").text().contains("修改密码：pwduser"));
		assertEquals("原始密码不能为空！", browser.post("/sys/saveModifyPwd.json", "orgPwd", "", "newPwd", "abcdef").json().getString("errorInfo"));
		// "abc" has three characters, under the six required, so the length message comes back as
		// errorInfo.
		assertEquals("密码长度必须至少6位！", browser.post("/sys/saveModifyPwd.json", "orgPwd", "secret1", "newPwd", "abc").json().getString("errorInfo"));
		JSONObject wrong = browser.post("/sys/saveModifyPwd.json", "orgPwd", "nope", "newPwd", "abcdef").json();
		assertEquals(Boolean.FALSE, wrong.getBoolean("success"));
		assertEquals("原密码错误或用户状态异常！", wrong.getString("errorInfo"));
		assertEquals(Boolean.TRUE, browser.post("/sys/saveModifyPwd.json", "orgPwd", "secret1", "newPwd", "secret2").json().getBoolean("success"));
		// A fresh Browser proves the new password works in a clean session, while the old one gets
		// the form back with 200.
		assertEquals("/index.htm", new Browser().login("pwduser", "secret2").location);
		assertEquals(200, new Browser().login("pwduser", "secret1").status);
		// Restores secret1 so that later tests logging in as pwduser still succeed.
		AppServer.jdbc().update("UPDATE SYS_USER SET PASSWORD = ? WHERE ID = 'T0004'", DigestUtils.MD5Encode("secret1"));
	}

	@Test
	public void superUserSwitchesToAnotherUser() throws Exception {
		Browser browser = new Browser();
		browser.login("super", "super123");
		String page = browser.get("/sys/switchLogin.htm").text();
		assertTrue(page.contains("<option value=\"zhangsan\">"));
		// Locked accounts are not offered as switch targets.
		assertFalse(page.contains("<option value=\"locked\">"));
		assertEquals("/index.htm", browser.post("/sys/switchLogin.htm", "loginName", "zhangsan").location);
		assertTrue(browser.get("/index.htm").text().contains("张三"));
		// After switching, the session belongs to zhangsan, so a second switch is refused, even
		// toward super.
		assertTrue(browser.post("/sys/switchLogin.htm", "loginName", "super").text().contains("当前用户无此操作权限"));
	}

	@Test
	public void pageHelpersAndATipMessageAcrossARedirect() throws Exception {
		Browser browser = new Browser();
		assertTrue(browser.get("/login.htm").text().contains("<title>登录 - Cube 管理平台</title>"));
		ModelMap model = new ModelMap();
		model.put("tipMessage", "保存成功");
		// Calling the handler directly with a model holding tipMessage shows that it carries the
		// message through the redirect URL in a _tm_ parameter.
		String redirect = (String) AppServer.bean(AppRequestResultProcessHandler.class).processResult("redirect:/alert.htm", model, null);
		assertTrue(redirect.startsWith("redirect:/alert.htm?_tm_="));
		Page page = browser.get(redirect.substring("redirect:".length()));
		assertTrue(page.text().contains("<p class=\"tip\">保存成功</p>"));
		// A second visit to the same URL shows no tip, so each tip is shown only once.
		assertFalse(browser.get(redirect.substring("redirect:".length())).text().contains("保存成功"));
		String withQuery = (String) AppServer.bean(AppRequestResultProcessHandler.class).processResult("redirect:/alert.htm?msg=bye", model, null);
		// An existing query string gets the parameter appended with & instead of ?.
		assertTrue(withQuery.startsWith("redirect:/alert.htm?msg=bye&_tm_="));
		assertTrue(browser.get(withQuery.substring("redirect:".length())).text().contains("<p class=\"tip\">保存成功</p>"));
		// raw() keeps the escaped markup, which proves msg is HTML-escaped; text() would hide that
		// by unescaping.
		assertTrue(browser.get("/alert.htm?msg=%3Cb%3Ex").raw().contains("&lt;b&gt;x"));
		assertTrue(browser.get("/alert.htm?msg=bye&closeWindow=true").text().contains("window.close()"));
		browser.login("pwduser", "secret1");
		// pwduser has no shortcuts, so the portal shows its empty placeholder.
		assertTrue(browser.get("/portal.htm").text().contains("暂无快捷方式"));
		assertTrue(browser.get("/index.htm").text().contains("改密（普通用户）"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void submittedRowsGoToTheArrayOfTheirOwnName() throws Exception {
		AppServer.start();
		final Map<String, String[]> form = new HashMap<String, String[]>();
		form.put("item[1].id", new String[] { "a" });
		form.put("items[0].id", new String[] { "b" });
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("getParameterMap") ? form
						: method.getName().equals("getParameterNames") ? Collections.enumeration(form.keySet())
								: method.getName().equals("getParameter") ? form.get(args[0])[0] : null);
		// The handler reads the request through the filter's thread-local context, so the test
		// installs one by reflection on the CURRENT field.
		Field current = RequestContextFilter.class.getDeclaredField("CURRENT");
		current.setAccessible(true);
		ThreadLocal<RequestContext> context = (ThreadLocal<RequestContext>) current.get(null);
		context.set(new RequestContext(request, null));
		try {
			Map<String, Object> submitted = new HashMap<String, Object>();
			AppServer.bean(AppRequestResultProcessHandler.class).getSubmitContent(submitted);
			Map<String, Object>[] item = (Map<String, Object>[]) submitted.get("item");
			Map<String, Object>[] items = (Map<String, Object>[]) submitted.get("items");
			// Row index 1 under "item" yields a two-slot array with an empty first slot, and
			// "items" stays a separate array despite the shared prefix.
			assertEquals(null, item[0]);
			assertEquals("a", item[1].get("id"));
			assertEquals("b", items[0].get("id"));
		} finally {
			// Removing the context keeps it from leaking into later tests on this thread.
			context.remove();
		}
	}

	@Test
	public void roleAndStaffPagesOpen() throws Exception {
		Browser browser = new Browser();
		browser.login("super", "super123");
		assertTrue(browser.get("/sys/roleMgr.htm").text().contains("角色管理"));
		assertTrue(browser.get("/sys/staffMaintain.htm").text().contains("员工维护"));
	}

	/**
	 * Builds the expected id list in the given order, to compare against the menu order.
	 */
	static List<String> ids(String... ids) {
		List<String> list = new ArrayList<String>();
		for (String id : ids) {
			list.add(id);
		}
		return list;
	}

	static List<String> ids(JSONArray menus) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < menus.size(); i++) {
			list.add(menus.getJSONObject(i).getString("id"));
		}
		return list;
	}
}
