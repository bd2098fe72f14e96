/*
 * Static helpers for emptiness checks, map building and ${name} substitution; getInstance hands
 * out one lazily created shared instance, while every method is static.
 */
package com.melmeren.cube.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类：空值判断、Map构造、变量替换。
 * 页面中以 utils.common 访问，Excel模板中以 commonUtils 访问。
 */
public class CommonUtils {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

	static CommonUtils instance = null;

	public static synchronized CommonUtils getInstance() {
		if (instance == null) {
			instance = new CommonUtils();
		}
		return instance;
	}

	/**
	 * null、空字符串、空集合、空Map及长度为0的数组均视为空
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			// Only the length counts, so a string of spaces is not empty.
			return ((String) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map) obj).isEmpty();
		}
		// Reflection also covers primitive arrays such as an empty int[], which an instanceof
		// Object[] test would miss.
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/**
	 * 根据参数列表构造Map数据，键值交替，规则同 MapUtils.makeMap
	 */
	public static Map makeMap(Object... args) {
		return MapUtils.makeMap(args);
	}

	/**
	 * 以 vars 中的值替换文本中的 ${name}，无值的变量替换为空串
	 */
	public static String replaceVariable(String text, Map vars) {
		if (text == null) {
			return null;
		}
		Matcher matcher = VARIABLE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// Example: "${a}-${b}" with vars {a=1} gives "1-"; an unclosed "${a" is left
			// untouched.
			Object value = vars == null ? null : vars.get(matcher.group(1));
			// quoteReplacement keeps $ and backslash in values literal instead of letting them be
			// read as group references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
