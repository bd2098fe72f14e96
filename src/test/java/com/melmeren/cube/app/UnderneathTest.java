/*
 * Checks the signed cookie session and the cross-server data sync. The session test reads the
 * `_user_` cookie, decodes it through `AppServer`, then replaces it with an altered or re-encoded
 * value that the site must reject. The sync tests change `SYS_PARAM` directly in the database,
 * then mark `SYS_DATA_SYNC` as updated by some server and wait for `SysParamMgr` to show the new
 * value or not. Each sync test restores the title and rebuilds `sysParam`, so tests that read the
 * title keep seeing the original.
 */
package com.melmeren.cube.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmeren.cube.client.mgr.DataSyncMgr;
import com.melmeren.cube.client.mgr.SysParamMgr;
import com.melmeren.cube.common.vo.UserInfo;
import com.sagahl.horn.request.session.utils.Encode;

import java.lang.reflect.Field;

import org.junit.Test;

/** The cookie session and the data sync between servers. */
public class UnderneathTest {

	@Test
	public void sessionCookiesCanBeNeitherReadNorForged() throws Exception {
		Browser browser = new Browser();
		browser.login("zhangsan", "123456");
		String cookie = browser.cookie("_user_");
		// ISO-8859-1 maps every byte to a character, so the decoded bytes can be searched for the
		// plain login name without a decoding error.
		assertFalse(new String(java.util.Base64.getUrlDecoder().decode(cookie), "ISO-8859-1").contains("zhangsan"));
		assertEquals("zhangsan", ((UserInfo) AppServer.decodeCookie(cookie)).getLoginName());
		assertEquals(200, browser.get("/portal.htm").status);

		char[] tampered = cookie.toCharArray();
		// The middle character is set to `A`, or to `B` when it already is `A`, so the cookie
		// always differs in exactly one place.
		tampered[tampered.length / 2] = tampered[tampered.length / 2] == 'A' ? 'B' : 'A';
		browser.setCookie("_user_", new String(tampered));
		assertTrue(browser.get("/portal.htm").location.startsWith("/login.htm"));

		UserInfo forged = (UserInfo) AppServer.decodeCookie(cookie);
		forged.setUserType(9);
		// A session object re-encoded with `Encode` after raising the user type to 9 must not be
		// accepted.
		browser.setCookie("_user_", new Encode().encode(forged));
		assertTrue(browser.get("/portal.htm").location.startsWith("/login.htm"));

		// A verify-code cookie produced by `Encode` is not taken as valid, so a login with the
		// matching code is still refused.
		browser.setCookie("_verifyCode_", new Encode().encode("AAAA"));
		assertTrue(browser.post("/login.htm", "user_name", "zhangsan", "password", "123456", "verifyCode", "AAAA")
				.text().contains("登录验证码不正确"));
	}

	@Test
	public void aNewerUpdateFromAnotherServerRebuildsTheCache() throws Exception {
		AppServer.start();
		SysParamMgr params = AppServer.bean(SysParamMgr.class);
		assertEquals("Cube 管理平台", params.getSysParamValue("sys.title"));
		AppServer.jdbc().update("UPDATE SYS_PARAM SET PARAM_VALUE = 'Cube 新平台' WHERE PARAM_KEY = 'sys.title'");
		// The sync row now names `server-1`; the assertion below expects this server to ignore an
		// update it made itself.
		AppServer.jdbc().update("UPDATE SYS_DATA_SYNC SET LAST_UPDATER = 'server-1', LAST_UPDATE_TIME = LOCALTIMESTAMP WHERE DATA_KEY = 'sysParam'");
		Thread.sleep(2500);
		assertEquals("an update by this server itself is skipped", "Cube 管理平台", params.getSysParamValue("sys.title"));
		// Moving the time one second later makes the update newer than the last one seen, now by
		// another server. The loop polls every 200 ms for up to 10 s.
		AppServer.jdbc().update("UPDATE SYS_DATA_SYNC SET LAST_UPDATER = 'server-2', LAST_UPDATE_TIME = DATEADD(SECOND, 1, LAST_UPDATE_TIME) WHERE DATA_KEY = 'sysParam'");
		long end = System.currentTimeMillis() + 10000;
		while (!"Cube 新平台".equals(params.getSysParamValue("sys.title")) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals("Cube 新平台", params.getSysParamValue("sys.title"));
		AppServer.jdbc().update("UPDATE SYS_PARAM SET PARAM_VALUE = 'Cube 管理平台' WHERE PARAM_KEY = 'sys.title'");
		// Rebuilding after restoring the row keeps the cached title in line with the database for
		// later tests.
		AppServer.bean(com.sagahl.horn.cache.CacheManager.class).reBuild("sysParam", false);
	}

	@Test
	public void withoutAServerIdEveryNewerUpdateRebuildsTheCache() throws Exception {
		AppServer.start();
		SysParamMgr params = AppServer.bean(SysParamMgr.class);
		Field serverId = DataSyncMgr.class.getDeclaredField("serverId");
		serverId.setAccessible(true);
		DataSyncMgr sync = AppServer.bean(DataSyncMgr.class);
		Object configured = serverId.get(sync);
		// With no server id, even an update marked `server-1` must trigger a rebuild; `finally`
		// restores the configured id for other tests.
		serverId.set(sync, null);
		try {
			Thread.sleep(1500);
			AppServer.jdbc().update("UPDATE SYS_PARAM SET PARAM_VALUE = 'Cube 无编号' WHERE PARAM_KEY = 'sys.title'");
			AppServer.jdbc().update("UPDATE SYS_DATA_SYNC SET LAST_UPDATER = 'server-1', LAST_UPDATE_TIME = DATEADD(SECOND, 1, LAST_UPDATE_TIME) WHERE DATA_KEY = 'sysParam'");
			long end = System.currentTimeMillis() + 10000;
			while (!"Cube 无编号".equals(params.getSysParamValue("sys.title")) && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			assertEquals("Cube 无编号", params.getSysParamValue("sys.title"));
		} finally {
			serverId.set(sync, configured);
			AppServer.jdbc().update("UPDATE SYS_PARAM SET PARAM_VALUE = 'Cube 管理平台' WHERE PARAM_KEY = 'sys.title'");
			AppServer.bean(com.sagahl.horn.cache.CacheManager.class).reBuild("sysParam", false);
		}
	}
}
