/*
 * Converts a loose input value (string, number, date or boolean) into one of the named target
 * types, with convert as the single entry point. convert first handles null and the String target,
 * then maps blank strings to null, and hands Boolean, Date and Timestamp to their helpers. Every
 * other target goes through toNumber as a BigDecimal and is narrowed at the end. The helpers throw
 * TypeCastException, which is unchecked, so callers see failures without declaring a checked
 * exception.
 */
package com.melmeren.cube.common.datastructure.assistant;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类型转换助手，MapUtils 与 TypeCaseUtils 的转换均经由此处。
 * 目标类型：Integer、Long、Double、Float、Boolean、String、BigDecimal、Date(java.sql.Date)、Timestamp。
 * pattern 对日期是日期格式，对数字是 DecimalFormat 格式，可为 null。
 */
public class TypeCaseHelper {

	/**
	 * null 转为 null；空串转数字、布尔、日期时为 null；无法转换时抛出 TypeCastException
	 */
	public static Object convert(Object value, String type, String pattern) throws TypeCastException {
		if (value == null) {
			return null;
		}
		if ("String".equals(type)) {
			// A String target keeps blank text as it is, because this branch runs before the blank
			// check; only a Date with a pattern is formatted, and anything else uses toString.
			if (value instanceof Date && pattern != null) {
				return new SimpleDateFormat(pattern).format((Date) value);
			}
			return value.toString();
		}
		// Whitespace-only text such as "  " counts as blank here, so it becomes null for every
		// non-String target.
		if (value instanceof String && ((String) value).trim().length() == 0) {
			return null;
		}
		if ("Boolean".equals(type)) {
			return toBoolean(value);
		}
		if ("Date".equals(type)) {
			return new java.sql.Date(toDate(value, pattern == null ? "yyyy-MM-dd" : pattern).getTime());
		}
		if ("Timestamp".equals(type)) {
			return new Timestamp(toDate(value, pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern).getTime());
		}
		BigDecimal number = toNumber(value, pattern);
		if ("Integer".equals(type)) {
			// intValue drops the fraction, so "3.9" becomes 3.
			return Integer.valueOf(number.intValue());
		} else if ("Long".equals(type)) {
			return Long.valueOf(number.longValue());
		} else if ("Double".equals(type)) {
			return Double.valueOf(number.doubleValue());
		} else if ("Float".equals(type)) {
			return Float.valueOf(number.floatValue());
		} else if ("BigDecimal".equals(type)) {
			return number;
		}
		throw new TypeCastException("不支持的转换类型:" + type);
	}

	private static Boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		String str = value.toString().trim();
		// Matching ignores case, so "y" and "TRUE" pass, but "yes" or "2" reaches the exception
		// below.
		if ("true".equalsIgnoreCase(str) || "1".equals(str) || "Y".equalsIgnoreCase(str)) {
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(str) || "0".equals(str) || "N".equalsIgnoreCase(str)) {
			return Boolean.FALSE;
		}
		throw new TypeCastException("无法转换为Boolean:" + value);
	}

	private static Date toDate(Object value, String pattern) {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		String str = value.toString().trim();
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing plus the position check below rejects impossible fields such as month 13,
		// and also rejects valid text followed by extra characters.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(str, pos);
		if (date == null || pos.getIndex() != str.length()) {
			throw new TypeCastException("无法按格式" + pattern + "转换为日期:" + value);
		}
		return date;
	}

	private static BigDecimal toNumber(Object value, String pattern) {
		if (!(value instanceof Number) && !(value instanceof String)) {
			throw new TypeCastException("无法转换为数字:" + value);
		}
		String str = value.toString().trim();
		try {
			if (value instanceof BigDecimal) {
				return (BigDecimal) value;
			}
			// A Number argument ignores the pattern and is read through its toString, so a Double
			// NaN fails here as a NumberFormatException.
			if (pattern == null || value instanceof Number) {
				return new BigDecimal(str);
			}
			DecimalFormat format = new DecimalFormat(pattern);
			format.setParseBigDecimal(true);
			ParsePosition pos = new ParsePosition(0);
			Number number = format.parse(str, pos);
			if (number == null || pos.getIndex() != str.length()) {
				throw new TypeCastException("无法按格式" + pattern + "转换为数字:" + value);
			}
			return (BigDecimal) number;
		} catch (NumberFormatException e) {
			throw new TypeCastException("无法转换为数字:" + value, e);
		}
	}
}
