/*
 * Exercises MapUtils lookups on maps built by makeMap from alternating key and value arguments.
 * Each typed getter converts whatever is stored, string or number, to its target type. A value
 * that cannot be converted, or is empty or absent, yields the caller's default or null. Keys may
 * also be dotted or indexed paths into nested maps, lists and arrays. Each test builds its own
 * map, so the tests share no state.
 */
package com.melmeren.cube.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class MapUtilsTest {

	@Test
	public void convertsEachTargetType() {
		// Strings and numbers are mixed on purpose so that each getter must convert across types:
		// "l" holds an Integer read as Long, "f" a Double read as Float, and "s" an Integer read
		// as String.
		Map map = MapUtils.makeMap("i", "42", "l", 7, "d", "2.5", "f", 1.5d, "b", "true", "n", "0",
				"big", "12.30", "s", 99, "day", "2026-12-17", "time", "2026-12-17 08:30:00");
		assertEquals(Integer.valueOf(42), MapUtils.getInteger(map, "i"));
		assertEquals(Long.valueOf(7), MapUtils.getLong(map, "l"));
		assertEquals(Double.valueOf(2.5), MapUtils.getDouble(map, "d"));
		assertEquals(Float.valueOf(1.5f), MapUtils.getFloat(map, "f"));
		assertEquals(Boolean.TRUE, MapUtils.getBoolean(map, "b"));
		// A stored "0" reads as false, so getBoolean accepts the numeric form as well as the word.
		assertEquals(Boolean.FALSE, MapUtils.getBoolean(map, "n"));
		// BigDecimal.equals compares scale, so this checks that the trailing zero of "12.30"
		// survives the conversion.
		assertEquals(new BigDecimal("12.30"), MapUtils.getBigDecimal(map, "big"));
		assertEquals("99", MapUtils.getString(map, "s"));
		assertEquals(Date.valueOf("2026-12-17"), MapUtils.getDate(map, "day"));
		assertEquals(Timestamp.valueOf("2026-12-17 08:30:00"), MapUtils.getTimestamp(map, "time"));
	}

	@Test
	public void appliesDateAndNumberPatterns() {
		Map map = MapUtils.makeMap("when", Timestamp.valueOf("2026-01-02 03:04:05"), "amount", "1,234.5");
		assertEquals("2026/01/02", MapUtils.getDateAsString(map, "when", "yyyy/MM/dd"));
		assertEquals("2026-01-02 03:04:05", MapUtils.getDateAsString(map, "when"));
		// The grouped text "1,234.5" is parsed despite its comma, then reformatted with two
		// decimals.
		assertEquals("1,234.50", MapUtils.getNumericAsString(map, "amount", "#,##0.00"));
	}

	@Test
	public void unconvertibleValueGivesTheDefault() {
		Map map = MapUtils.makeMap("i", "abc", "day", "17/12/2026", "b", "maybe", "empty", "");
		// Unparsable text, an empty string and an absent key each return the caller's default.
		// getDate takes no default and gives null for a date whose layout it does not accept.
		assertEquals(Integer.valueOf(-1), MapUtils.getInteger(map, "i", -1));
		assertNull(MapUtils.getDate(map, "day"));
		// "maybe" is neither true nor false, so the default true comes back rather than
		// Boolean.FALSE.
		assertEquals(Boolean.TRUE, MapUtils.getBoolean(map, "b", true));
		assertEquals(Integer.valueOf(5), MapUtils.getInteger(map, "empty", 5));
		assertEquals(Integer.valueOf(3), MapUtils.getInteger(map, "missing", 3));
	}

	@Test
	public void followsNestedAndIndexedPaths() {
		Map item = MapUtils.makeMap("name", "second", "id", "2");
		Map map = MapUtils.makeMap("product", MapUtils.makeMap("category", MapUtils.makeMap("name", "tools")),
				"data", Arrays.asList(MapUtils.makeMap("name", "first"), item),
				"arr", new Object[] { MapUtils.makeMap("id", "9") });
		assertEquals("tools", MapUtils.getString(map, "product.category.name"));
		assertEquals("second", MapUtils.getString(map, "data[1].name"));
		// Without an index, a path step into a list takes its first element.
		assertEquals("first", MapUtils.getString(map, "data.name"));
		assertEquals(Integer.valueOf(9), MapUtils.getInteger(map, "arr[0].id"));
		// An index past the end of the list, or a missing intermediate key, gives null rather than
		// an exception.
		assertNull(MapUtils.getString(map, "data[5].name"));
		assertNull(MapUtils.getString(map, "product.missing.name"));
	}
}
