/*
 * Exercises the sub-system site, entered through a login token built from an account uuid and a
 * sub-system tag. Setup adds two extra sub-systems, one that redirects its login and one that
 * forwards, plus a user kept only for the password test. Each test starts a new `Browser`, and
 * `subLogin` gives a logged-in `demo` session. The last test logs in on the main site as `super`
 * and switches into a sub-system user through the `/sys/subsys` pages.
 */
package com.melmeren.cube.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.melmeren.cube.app.Browser.Page;
import com.melmeren.cube.common.util.DigestUtils;
import com.melmeren.cube.server.service.sys.SubSysService;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sub-system login by token, its guard, frame and password, and the super user's switch into it. */
public class SubSystemTest {

	/**
	 * The token for uuid `U0002` and tag `demo` is reused to build the exact redirect URLs that
	 * the login, logout and guard steps are expected to produce.
	 */
	static final String TOKEN = SubSysService.encodeLoginToken("U0002", "demo");

	@BeforeClass
	public static void data() throws Exception {
		AppServer.start();
		// `ext` has REDIRECT_LOGIN TRUE and a login URL with `${subSysTag}` and `${uuid}`
		// placeholders, so its token is expected to redirect to `/alert.htm?msg=ext-U0002`. `fwd`
		// has FALSE, so its token is expected to render that page with status 200 instead.
		AppServer.jdbc().update("MERGE INTO SYS_SUB_SYS (SUB_SYS_TAG, SUB_SYS_NAME, REDIRECT_LOGIN, LOGIN_URL) KEY (SUB_SYS_TAG) VALUES "
				+ "('ext', '外部', TRUE, '/alert.htm?msg=${subSysTag}-${uuid}'), ('fwd', '转发', FALSE, '/alert.htm')");
		// The separate `subpwd` user takes the password change, leaving `demo` untouched for the
		// other tests. The MERGE resets its hash to `sub123` on every class run.
		AppServer.jdbc().update("MERGE INTO SYS_SUB_SYS_USER (ID, BELONG_ACC_UUID, SUB_SYS_TAG, LOGIN_NAME, USER_NAME, PASSWORD) KEY (ID) VALUES "
				+ "('S0101', 'U0002', 'demo', 'subpwd', '改密', ?)", DigestUtils.MD5Encode("sub123"));
	}

	/**
	 * Posts the sub-system login form and checks for the redirect to the `demo` frame. The
	 * returned `Browser` carries the new session, and a wrong password fails the assertion here.
	 */
	private Browser subLogin(String userName, String password) throws Exception {
		Browser browser = new Browser();
		Page page = browser.post("/subsys/login.htm", "uuid", "U0002", "subSysTag", "demo", "userName", userName, "password", password);
		assertEquals("/subsys/index.htm?subSysTag=demo", page.location);
		return browser;
	}

	@Test
	public void loginByTokenAndLogout() throws Exception {
		Browser browser = new Browser();
		String form = browser.get("/subsys/login.htm?token=" + TOKEN).text();
		assertTrue(form.contains("演示子系统 登录"));
		assertTrue(form.contains("name=\"uuid\" value=\"U0002\""));
		Page failed = browser.post("/subsys/login.htm", "uuid", "U0002", "subSysTag", "demo", "userName", "demo", "password", "bad");
		// A failed sub-system login redirects back to the token login page instead of rendering
		// the form. The error text appears only on the following GET of that location.
		assertTrue(failed.location.startsWith("/subsys/login.htm?token="));
		assertTrue(browser.get(failed.location).text().contains("用户登录名或密码错误！"));
		assertTrue(browser.post("/subsys/login.htm", "uuid", "U0002", "subSysTag", "demo", "userName", "demo", "password", "bad",
				"isSuper", "true").location.startsWith("/subsys/login.htm?token="));
		browser = subLogin("demo", "123456");
		String index = browser.get("/subsys/index.htm?subSysTag=demo").text();
		assertTrue(index.contains("演示子系统：演示用户"));
		// Logout returns to the token login page of the same uuid and tag.
		assertEquals("/subsys/login.htm?token=" + TOKEN, browser.get("/subsys/logout.htm?subSysTag=demo").location);
		// This anonymous request has only `subSysTag`, no uuid, and is expected to land on the
		// alert page. A request that also carries `uuid` is sent to the token login page instead,
		// as the next test shows.
		assertTrue(browser.get("/subsys/portal.htm?subSysTag=demo").location.startsWith("/alert.htm?msg="));
	}

	@Test
	public void tokensAndSubSystemLoginPages() throws Exception {
		Browser browser = new Browser();
		// Three distinct refusals are expected: an undecodable token, no token at all, and a
		// well-formed token for an unknown tag (`none`).
		assertTrue(browser.get("/subsys/login.htm?token=broken").text().contains("无效的访问标识"));
		assertTrue(browser.get("/subsys/login.htm").text().contains("无效的访问方式"));
		assertTrue(browser.get("/subsys/login.htm?token=" + SubSysService.encodeLoginToken("U0002", "none")).text()
				.contains("无效的系统访问Token"));
		assertEquals("/alert.htm?msg=ext-U0002",
				browser.get("/subsys/login.htm?token=" + SubSysService.encodeLoginToken("U0002", "ext")).location);
		Page forwarded = browser.get("/subsys/login.htm?token=" + SubSysService.encodeLoginToken("U0002", "fwd"));
		assertEquals(200, forwarded.status);
		assertTrue(forwarded.text().contains("<title>提示"));
	}

	@Test
	public void guardWantsAUserOfTheSameSubSystem() throws Exception {
		Browser anonymous = new Browser();
		Page again = anonymous.get("/subsys/portal.htm?uuid=U0002&subSysTag=demo");
		// The guard's redirect carries `errorInfo` and, at the end, the whole original path and
		// query URL-encoded as `toUrl`.
		assertTrue(again.location.startsWith("/subsys/login.htm?token=" + TOKEN + "&errorInfo="));
		assertTrue(again.location.endsWith("&toUrl=%2Fsubsys%2Fportal.htm%3Fuuid%3DU0002%26subSysTag%3Ddemo"));
		Browser browser = subLogin("demo", "123456");
		// A session of a `demo` user is not accepted for `ext`; it is sent to `ext`'s own token
		// login page while `demo` stays usable.
		Page other = browser.get("/subsys/portal.htm?subSysTag=ext");
		assertTrue(other.location.startsWith("/subsys/login.htm?token=" + SubSysService.encodeLoginToken("U0002", "ext")));
		assertEquals(200, browser.get("/subsys/portal.htm?subSysTag=demo").status);
	}

	@Test
	public void frameShowsMenusAndShortcuts() throws Exception {
		Browser browser = subLogin("demo", "123456");
		String index = browser.get("/subsys/index.htm?subSysTag=demo").text();
		assertTrue(index.contains("src=\"/subsys/subSysMenu.htm?subSysTag=demo\""));
		assertTrue(index.contains("href=\"/subsys/logout.htm?subSysTag=demo\""));
		assertTrue(browser.get("/subsys/portal.htm?subSysTag=demo").text().contains("/subsys/modifySubPwd.htm?subSysTag=demo"));
		JSONObject menu = browser.get("/subsys/subSysMenu.json?subSysTag=demo").json();
		assertEquals(MainSiteTest.ids("M800", "M810"), MainSiteTest.ids(menu.getJSONArray("appMenuList")));
		// Without `subSysTag` even a logged-in session is sent back to a token login page.
		assertTrue(browser.get("/subsys/index.htm").location.startsWith("/subsys/login.htm?token="));
	}

	@Test
	public void passwordChange() throws Exception {
		Browser browser = subLogin("subpwd", "sub123");
		assertTrue(browser.get("/subsys/modifySubPwd.htm?subSysTag=demo").text().contains("修改密码：subpwd"));
		// Leaving out `orgPwd` is rejected before any check of the new password.
		assertEquals("原始密码不能为空！", browser.post("/subsys/saveModifySubPwd.json", "subSysTag", "demo", "newPwd", "x")
				.json().getString("errorInfo"));
		assertEquals(Boolean.TRUE, browser.post("/subsys/saveModifySubPwd.json", "subSysTag", "demo", "orgPwd", "sub123",
				"newPwd", "sub456").json().getBoolean("success"));
		// `subLogin` asserts the redirect, so succeeding with `sub456` is the check that the
		// change was stored.
		subLogin("subpwd", "sub456");
	}

	@Test
	public void superUserSwitchesIntoASubSystemUser() throws Exception {
		Browser browser = new Browser();
		// `login` targets the main site, unlike `adminLogin`; the switch pages live under
		// `/sys/subsys`.
		browser.login("super", "super123");
		String page = browser.get("/sys/subsys/switchLogin.htm").text();
		assertTrue(page.contains("演示子系统（demo）"));
		assertTrue(page.contains("name=\"toUrl\" value=\"/subsys/index.htm?subSysTag=demo\""));
		// The ref ids valid for uuid `U0002` in `demo` come back as a JSON array string, here just
		// `R01`.
		assertEquals("[\"R01\"]", browser.get("/sys/subsys/queryValidSubSysRefIds.json?uuid=U0002&subSysTag=demo")
				.json().getString("validSubSysRefIds"));
		assertTrue(browser.get("/sys/subsys/queryValidSubSysUserList.json?uuid=U0002&subSysTag=demo&refId=R01").text()
				.contains("\"loginName\":\"demo\""));
		// The switch takes uuid, tag, refId and the chosen login name, then redirects to the
		// posted `toUrl`.
		Page switched = browser.post("/sys/subsys/switchLogin.htm", "uuid", "U0002", "subSysTag", "demo", "refId", "R01",
				"userName", "demo", "toUrl", "/subsys/index.htm?subSysTag=demo");
		assertEquals("/subsys/index.htm?subSysTag=demo", switched.location);
		assertTrue(browser.get(switched.location).text().contains("演示用户"));
		Browser user = new Browser();
		user.login("zhangsan", "123456");
		// A non-super main-site user gets the permission error on the same switch page.
		assertTrue(user.get("/sys/subsys/switchLogin.htm").text().contains("当前用户无此操作权限"));
	}
}
