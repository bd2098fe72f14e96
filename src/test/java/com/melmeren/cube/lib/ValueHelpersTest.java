/*
 * Unit checks of standalone value helpers: TypeCaseUtils single-value conversions, FastJsonUtils
 * writing and parsing, XGridUtils grid JSON, the bounded MapQueue, EntryMap keys, DictSetInfo
 * parent links, and the detail strings of the exception types. Only exceptionDetails starts the
 * application, just before building DefinedBizException, whose messages are resolved from keys.
 */
package com.melmeren.cube.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melmeren.cube.app.AppServer;
import com.melmeren.cube.common.datastructure.MapQueue;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.exception.DefinedBizException;
import com.melmeren.cube.common.exception.ServiceException;
import com.melmeren.cube.common.util.FastJsonUtils;
import com.melmeren.cube.common.util.MapUtils;
import com.melmeren.cube.common.util.TypeCaseUtils;
import com.melmeren.cube.common.util.XGridUtils;
import com.melmeren.cube.common.vo.DictInfo;
import com.melmeren.cube.common.vo.DictSetInfo;
import com.melmeren.cube.common.vo.EntryMap;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** TypeCaseUtils, FastJsonUtils, XGridUtils, MapQueue, EntryMap, DictSetInfo and the exceptions. */
public class ValueHelpersTest {

	@Test
	public void typeCaseUtilsConvertsSingleValues() {
		assertEquals(Integer.valueOf(12), TypeCaseUtils.toInteger("12"));
		assertEquals(Integer.valueOf(-1), TypeCaseUtils.toInteger("x", -1));
		assertEquals(Boolean.FALSE, TypeCaseUtils.toBoolean("false"));
		assertEquals("2026-12-17 08:00:00", TypeCaseUtils.toDateString(Timestamp.valueOf("2026-12-17 08:00:00")));
		// A null date gives an empty string, not null.
		assertEquals("", TypeCaseUtils.toDateString(null));
		// With a null pattern, the number is rounded to a whole number: 3.7 becomes "4".
		assertEquals("4", TypeCaseUtils.toNumericString(3.7d, null));
		// Unparsable input falls back to the default 0, which is then formatted with the pattern.
		assertEquals("0.00", TypeCaseUtils.toNumericAsString("bad", "0.00", 0d));
		// An out-of-range month and hour make the conversion return null instead of rolling over.
		assertNull(TypeCaseUtils.toTimestamp("2026-13-45 99:00:00"));
	}

	@Test
	public void fastJsonWritesNullsAsEmptyAndDatesFormatted() {
		Map map = MapUtils.makeMap("name", null, "when", new java.util.Date(0));
		String json = FastJsonUtils.toJSONString(MapUtils.makeMap("bean", new DictInfo(), "when", Timestamp.valueOf("2026-01-02 03:04:05")));
		// Null string fields of a bean are written as empty strings, whereas a null value in a
		// plain map stays null; timestamps use yyyy-MM-dd HH:mm:ss.
		assertTrue(json, json.contains("\"dictKey\":\"\""));
		assertTrue(json, json.contains("\"when\":\"2026-01-02 03:04:05\""));
		assertTrue(FastJsonUtils.toJSONString(map).contains("\"name\":null"));
		// A single JSON object is wrapped as a one-element list, and null input gives an empty
		// list.
		List<Map> one = FastJsonUtils.convertToListMap("{\"a\":1}");
		assertEquals(1, one.size());
		assertEquals(1, one.get(0).get("a"));
		assertTrue(FastJsonUtils.convertToListMap(null).isEmpty());
	}

	@Test
	public void xGridParsesDataMappingAndDicts() {
		List<Map> data = XGridUtils.parseGridData("[{\"id\":\"1\"},{\"id\":\"2\"}]");
		assertEquals("2", data.get(1).get("id"));
		assertEquals("名称", XGridUtils.parseGridMapping("[{\"title\":\"名称\",\"dataIdx\":\"text\"}]").get(0).get("title"));
		// parseGridDicts returns a map from field name to a map of values to labels.
		assertEquals("男", ((Map) XGridUtils.parseGridDicts("{\"sex\":{\"1\":\"男\"}}").get("sex")).get("1"));
	}

	@Test
	public void mapQueueEvictsFromTheHead() {
		// With capacity 3, putting a, b, c and d evicts a, the oldest; peek reads the head value
		// without removing it.
		MapQueue<String, Integer> queue = new MapQueue<String, Integer>(3);
		for (String key : new String[] { "a", "b", "c", "d" }) {
			queue.put(key, key.charAt(0) - 'a');
		}
		assertEquals(Arrays.asList("b", "c", "d"), Arrays.asList(queue.keySet().toArray()));
		assertEquals(Integer.valueOf(1), queue.peek());
		// Lowering the limit trims from the head at once, leaving only d, whose value is 3.
		queue.setMaxQueueSize(1);
		assertEquals(Arrays.asList("d"), Arrays.asList(queue.keySet().toArray()));
		assertEquals(Integer.valueOf(3), queue.poll());
		// poll on an empty queue returns null.
		assertNull(queue.poll());
	}

	@Test
	public void entryMapAndDictSetInfo() {
		// The constructor names the column whose value getKey returns.
		EntryMap keyed = new EntryMap("CODE");
		keyed.put("CODE", "x1");
		assertEquals("x1", keyed.getKey());
		EntryMap anonymous = new EntryMap();
		// Without a key column, getKey still returns the same value on each call, yet two such
		// maps are not equal.
		assertEquals(anonymous.getKey(), anonymous.getKey());
		assertFalse(anonymous.equals(new EntryMap()));
		DictSetInfo set = new DictSetInfo("userType", "用户类型");
		DictSetInfo child = new DictSetInfo("9", "超级管理员");
		// addSubDict sets the child's parent key to the set's key; getSubValue finds a child by
		// key and gives null when it is absent.
		set.addSubDict(child);
		assertEquals("userType", child.getPDictKey());
		assertEquals("超级管理员", set.getSubValue("9"));
		assertNull(set.getSubValue("0"));
		assertEquals(1, set.getSubDicts().size());
	}

	@Test
	public void exceptionDetails() throws Exception {
		BizException biz = new BizException("msg", "R1", "E1", "info");
		// getDetail appends the return code, error number and error info to the message.
		assertEquals("msg\nReturnCode:R1, ErrNo:E1, ErrInfo:info", biz.getDetail());
		// With a cause, getDetail is the cause's message.
		assertEquals("root", new BizException("wrapped", new IllegalStateException("root")).getDetail());
		// The two-string constructor takes the error number first.
		assertEquals("E2", new BizException("E2", "text").getErrNo());
		ServiceException service = new ServiceException("svc");
		// toString shows unknown as the default error number, with an empty return code and info.
		assertEquals(ServiceException.class.getName() + ": svc\nReturnCode:, ErrNo:unknown, ErrInfo:", service.toString());
		AppServer.start();
		DefinedBizException defined = new DefinedBizException("error.biz.failed", new Object[] { "导出", "磁盘已满" });
		// The arguments fill the message template for the key.
		assertEquals("导出处理失败：磁盘已满", defined.getMessage());
		assertEquals("error.biz.failed", defined.getExceptionKey());
		// An unknown key falls back to the cause's toString as the message, and getThrowables
		// holds two entries.
		DefinedBizException chained = new DefinedBizException("no.such.key", new IllegalStateException("cause"));
		assertEquals(IllegalStateException.class.getName() + ": cause", chained.getMessage());
		assertEquals(2, chained.getThrowables().length);
	}
}
