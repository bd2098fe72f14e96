/*
 * Exercises the super user's maintenance pages through one shared logged-in `Browser`. It covers
 * the cache listing and rebuild, department and menu CRUD with the matching cache checked after
 * each change, dictionary lookups by dotted names, grid export to an XLS sheet, and the test grid
 * data with paging. The department and menu tests delete what they create, so they can run again.
 */
package com.melmeren.cube.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melmeren.cube.app.Browser.Page;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.Test;

/** The maintenance pages of the super user: caches, departments, menus, dictionaries, export, grid data. */
public class SysMaintainTest {

	/**
	 * One session shared by every test in the class, created once in `login`.
	 */
	static Browser browser;

	@BeforeClass
	public static void login() throws Exception {
		browser = new Browser();
		browser.login("super", "super123");
	}

	@Test
	public void cachesAreListedShownAndRebuilt() throws Exception {
		String page = browser.get("/sys/cacheMgr.htm").text();
		assertTrue(page.contains("<td>sysDictInfo</td>") && page.contains("<td>appMenu</td>"));
		JSONArray names = browser.get("/sys/getCacheNames.json").json().getJSONArray("cacheNames");
		// The expected string fixes both the set of cache names and their order.
		assertEquals("[\"appMenu\",\"sysDeptInfo\",\"sysDictInfo\",\"sysMenu\",\"sysParam\"]", names.toJSONString());
		JSONObject cache = browser.get("/sys/getCache.json?cacheKey=sysParam").json();
		assertEquals(1, cache.getIntValue("totalCount"));
		assertEquals("Cube 管理平台", cache.getJSONArray("rows").getJSONObject(0).getString("paramValue"));
		assertTrue(cache.getJSONArray("cols").toJSONString().contains("\"dataIdx\":\"paramKey\""));
		JSONObject one = browser.post("/sys/rebuildCache.json", "cacheKey", "sysParam").json();
		assertEquals(Boolean.TRUE, one.getBoolean("result"));
		assertEquals("缓存[sysParam]更新成功", one.getString("message"));
		// `[ALL]` rebuilds every cache and reports their names joined by commas, in the same order
		// as `getCacheNames`.
		JSONObject all = browser.post("/sys/rebuildCache.json", "cacheKey", "[ALL]").json();
		assertEquals("appMenu,sysDeptInfo,sysDictInfo,sysMenu,sysParam", all.getString("cacheKey"));
		JSONObject unknown = browser.post("/sys/rebuildCache.json", "cacheKey", "nope").json();
		assertEquals(Boolean.FALSE, unknown.getBoolean("result"));
		assertEquals("未找到指定的缓存:nope", unknown.getString("errorInfo"));
	}

	@Test
	public void departmentsAreSavedUpdatedAndDeletedWithTheCacheFollowing() throws Exception {
		assertTrue(browser.get("/sys/deptMaintain.htm").text().contains("name=\"deptCode\""));
		// No id is posted; the server assigns a numeric one and builds `deptPath` as `parentPath`
		// + id + `/`. For example, id `42` under `/D0001/` gives `/D0001/42/`.
		assertEquals(Boolean.TRUE, browser.post("/sys/saveDeptInfo.json", "deptCode", "RD", "deptName", "研发部",
				"parentId", "D0001", "parentPath", "/D0001/", "orderNo", "2").json().getBoolean("result"));
		JSONObject rd = dept("RD");
		assertTrue(rd.getString("id").matches("\\d+"));
		assertEquals("/D0001/" + rd.getString("id") + "/", rd.getString("deptPath"));
		// A second save with the same `deptCode` is refused even with a different name.
		JSONObject duplicate = browser.post("/sys/saveDeptInfo.json", "deptCode", "RD", "deptName", "又一个").json();
		assertEquals(Boolean.FALSE, duplicate.getBoolean("result"));
		assertEquals("组织机构代码已存在，请更改", duplicate.getString("errorInfo"));
		assertEquals(Boolean.TRUE, browser.post("/sys/updateDeptInfo.json", "id", rd.getString("id"), "deptCode", "RD",
				"deptName", "研发中心", "orderNo", "").json().getBoolean("result"));
		assertEquals("研发中心", dept("RD").getString("deptName"));
		assertEquals(Boolean.TRUE, browser.post("/sys/deleteDeptInfo.json", "id", rd.getString("id")).json().getBoolean("result"));
		assertNull(dept("RD"));
		// Deleting an id that no longer exists reports the refresh message instead of succeeding.
		JSONObject again = browser.post("/sys/deleteDeptInfo.json", "id", rd.getString("id")).json();
		assertEquals("请刷新以确认数据是否存在", again.getString("errorInfo"));
	}

	/**
	 * Scans the flat `deptList` of the tree data for the first entry whose `deptCode` matches and
	 * returns null when there is none. The tests use it both to read back a saved department and
	 * to prove a deleted one is gone.
	 */
	private JSONObject dept(String code) throws Exception {
		JSONArray depts = browser.get("/sys/getDeptTreeData.json").json().getJSONArray("deptList");
		for (int i = 0; i < depts.size(); i++) {
			if (code.equals(depts.getJSONObject(i).getString("deptCode"))) {
				return depts.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void menusAreSavedUpdatedAndDeletedWithTheirCacheFollowing() throws Exception {
		String page = browser.get("/sys/menuMaintain.htm").text();
		assertTrue(page.contains("<option value=\"APP_MENU\">应用菜单</option>"));
		// An explicit id is kept as given, and the `appMenu` cache is expected to contain the menu
		// right after the save without any rebuild call.
		assertEquals(Boolean.TRUE, browser.post("/sys/saveMenuData.json", "id", "T900", "text", "测试", "type", "APP_ROOT",
				"url", "/test.htm", "order", "9").json().getBoolean("result"));
		assertTrue(browser.get("/sys/getCache.json?cacheKey=appMenu").text().contains("\"id\":\"T900\""));
		JSONObject tree = browser.get("/sys/getMenuTreeData.json").json();
		assertTrue(tree.getJSONArray("menuList").toJSONString().contains("\"id\":\"T900\""));
		JSONObject duplicate = browser.post("/sys/saveMenuData.json", "id", "T900", "text", "再来", "type", "APP_MENU").json();
		assertEquals("菜单标识已存在，请更改", duplicate.getString("errorInfo"));
		assertEquals(Boolean.TRUE, browser.post("/sys/updateMenuData.json", "id", "T900", "text", "测试二", "type", "APP_MENU",
				"url", "", "order", "9").json().getBoolean("result"));
		assertTrue(browser.get("/sys/getCache.json?cacheKey=appMenu").text().contains("\"text\":\"测试二\""));
		// Updating an id that does not exist is reported as an error rather than as a no-op
		// success.
		assertEquals("请确认数据是否正确", browser.post("/sys/updateMenuData.json", "id", "NONE", "text", "x", "type", "APP_MENU")
				.json().getString("errorInfo"));
		assertEquals(Boolean.TRUE, browser.post("/sys/deleteMenuData.json", "id", "T900", "type", "APP_MENU").json().getBoolean("result"));
		assertFalse(browser.get("/sys/getCache.json?cacheKey=appMenu").text().contains("T900"));
		// Without an id a numeric one is generated, so the menu is found again by its text. The
		// loop deletes every match, which also removes copies left by an earlier failed run.
		assertEquals(Boolean.TRUE, browser.post("/sys/saveMenuData.json", "text", "系统测试", "type", "SYS_ROOT").json().getBoolean("result"));
		assertTrue(browser.get("/sys/getCache.json?cacheKey=sysMenu").text().contains("\"text\":\"系统测试\""));
		JSONArray menus = browser.get("/sys/getMenuTreeData.json").json().getJSONArray("menuList");
		for (int i = 0; i < menus.size(); i++) {
			if ("系统测试".equals(menus.getJSONObject(i).getString("text"))) {
				assertTrue(menus.getJSONObject(i).getString("id").matches("\\d+"));
				browser.post("/sys/deleteMenuData.json", "id", menus.getJSONObject(i).getString("id"), "type", "SYS_MENU");
			}
		}
		assertFalse(browser.get("/sys/getCache.json?cacheKey=sysMenu").text().contains("系统测试"));
	}

	@Test
	public void dictionariesByPlainAndDottedNames() throws Exception {
		// Each dotted part goes one level down: `sysDictInfo` lists subjects (only `SYS`),
		// `sysDictInfo.SYS` lists its two types, and a third part lists the entries of one type.
		JSONArray subjects = browser.get("/getDictInfoList.json?dictName=sysDictInfo").json().getJSONArray("dictList");
		assertEquals(1, subjects.size());
		assertEquals("SYS", subjects.getJSONObject(0).getString("dictKey"));
		JSONArray types = browser.get("/getDictInfoList.json?dictName=sysDictInfo.SYS").json().getJSONArray("dictList");
		assertEquals(2, types.size());
		// With `sort=true` the first entry has key `0`, and the fifth is expected to be the super
		// user type.
		JSONArray entries = browser.get("/getDictInfoList.json?dictName=sysDictInfo.SYS.userType&sort=true").json().getJSONArray("dictList");
		assertEquals("0", entries.getJSONObject(0).getString("dictKey"));
		assertEquals("超级管理员", entries.getJSONObject(4).getString("dictValue"));
		// The item list gives value and text pairs, as the export's dictionary mapping also uses.
		JSONArray items = browser.get("/getDictItemList.json?dictName=sysDictInfo.SYS.menuType").json().getJSONArray("itemList");
		assertEquals("SYS_MENU", items.getJSONObject(1).getString("value"));
		assertEquals("系统菜单", items.getJSONObject(1).getString("text"));
		JSONObject one = browser.get("/getDictInfo.json?dictName=sysDictInfo.SYS.userType&dictKey=9").json();
		assertEquals("超级管理员", one.getJSONObject("dictInfo").getString("dictValue"));
		// An unknown subject yields an empty list rather than an error.
		assertEquals("[]", browser.get("/getDictItemList.json?dictName=sysDictInfo.NONE.userType").json().getString("itemList"));
		// `sysParam` is a cache but not a dictionary, so the response has no `dictList` key at
		// all.
		assertFalse(browser.get("/getDictInfoList.json?dictName=sysParam").json().containsKey("dictList"));
	}

	@Test
	public void gridIsExportedThroughTheTemplate() throws Exception {
		// The `menuType` dictionary passed in maps only `0`. Row one's type becomes `菜单`, while
		// row two's `7` has no entry and is written as it is.
		String data = "[{\"text\":\"门户\",\"id\":\"M100\",\"type\":\"0\"},{\"text\":\"缓存\",\"id\":\"M200\",\"type\":\"7\"}]";
		String mapping = "[{\"title\":\"名称\",\"dataIdx\":\"text\"},{\"title\":\"ID\",\"dataIdx\":\"id\"},"
				+ "{\"title\":\"类型\",\"dataIdx\":\"type\",\"type\":\"dict\",\"dictName\":\"menuType\"}]";
		String dicts = "{\"menuType\":{\"0\":\"菜单\"}}";
		// An empty template and a template path that climbs out with `..` segments are both
		// expected to give the same three-column sheet with the same attachment name.
		for (String template : new String[] { "", "/config/../../../../etc/hosts" }) {
			Page page = browser.post("/common/gridToExcel.htm", "expGridData", data, "expGridMapping", mapping,
					"expGridDicts", dicts, "fileName", "menus.xls", "expTemplate", template);
			assertEquals(200, page.status);
			assertEquals("attachment; filename=menus.xls", page.disposition);
			Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(page.bytes)).getSheetAt(0);
			assertEquals("名称|ID|类型", cells(sheet.getRow(0)));
			assertEquals("门户|M100|菜单", cells(sheet.getRow(1)));
			assertEquals("缓存|M200|7", cells(sheet.getRow(2)));
		}
	}

	/**
	 * Joins the first three cells with `|`. It expects each cell to exist and hold a string, and a
	 * missing row or cell ends in a NullPointerException.
	 */
	private static String cells(Row row) {
		return row.getCell(0).getStringCellValue() + "|" + row.getCell(1).getStringCellValue() + "|"
				+ row.getCell(2).getStringCellValue();
	}

	@Test
	public void gridTestDataWithColumnsAndPaging() throws Exception {
		// For `APP_MENU` and subject `CUBE` the test data has four rows and five column
		// definitions. `withcol=false` drops the `cols` key.
		JSONObject test = browser.get("/test.json?type=APP_MENU&subject=CUBE").json();
		assertEquals(4, test.getJSONArray("rows").size());
		assertEquals(5, test.getJSONArray("cols").size());
		assertFalse(browser.get("/test.json?type=SYS_MENU&withcol=false").json().containsKey("cols"));
		JSONArray all = browser.get("/test.json?type=SYS_MENU&subject=CUBE").json().getJSONArray("rows");
		// `posStart` is zero-based: `posStart=1` with `count=2` returns rows 1 and 2 of the full
		// list. `totalCount` still reports the full size, and `pos` echoes 1.
		JSONObject paging = browser.get("/testPaging.json?subject=CUBE&type=SYS_MENU&posStart=1&count=2").json();
		assertEquals(2, paging.getJSONArray("rows").size());
		assertEquals(all.getJSONObject(1).getString("id"), paging.getJSONArray("rows").getJSONObject(0).getString("id"));
		assertEquals(all.getJSONObject(2).getString("id"), paging.getJSONArray("rows").getJSONObject(1).getString("id"));
		assertEquals(all.size(), paging.getIntValue("totalCount"));
		assertEquals(1, paging.getIntValue("pos"));
		// Without `posStart` the response carries no `pos` key.
		assertFalse(browser.get("/testPaging.json?subject=CUBE").json().containsKey("pos"));
	}
}
