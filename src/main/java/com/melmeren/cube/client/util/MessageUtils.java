/*
 * Reads message texts by key from the Spring application context, always in the JVM default
 * locale; the one-argument form passes no arguments.
 */
package com.melmeren.cube.client.util;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;

/**
 * 从应用上下文的消息资源中取得提示信息，参数按 MessageFormat 填入
 */
public class MessageUtils {

	public static String getMessage(String key) {
		return getMessage(key, null);
	}

	/**
	 * 找不到该键时返回 null
	 */
	public static String getMessage(String key, Object[] args) {
		try {
			return ContextHolder.getApplicationContext().getMessage(key, args, Locale.getDefault());
		} catch (NoSuchMessageException e) {
			return null;
		}
	}
}
