/*
 * Encodes bytes to URL-safe Base64 text without padding and decodes it back, through one lazily
 * created shared instance.
 */
package com.melmeren.cube.common.util;

import java.util.Base64;

/**
 * URL安全的Base64编码（用于在请求参数中传递的Token）
 */
public class VariableBase64Utils {

	static VariableBase64Utils instance = null;

	public static synchronized VariableBase64Utils getInstance() {
		if (instance == null) {
			instance = new VariableBase64Utils();
		}
		return instance;
	}

	public String encode(byte[] bytes) {
		// Without padding, one byte becomes 2 characters instead of 4 ending in "==".
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/**
	 * 非法的编码串抛出 IllegalArgumentException
	 */
	public byte[] decode(String text) {
		return Base64.getUrlDecoder().decode(text);
	}
}
