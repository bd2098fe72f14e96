/*
 * Produces the form in which passwords are stored, as an MD5 digest; null text yields null, and an
 * unavailable algorithm becomes an IllegalStateException.
 */
package com.melmeren.cube.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类，密码以 MD5Encode 的结果保存
 */
public class DigestUtils {

	/**
	 * UTF-8 字节的 MD5，小写十六进制（32位）
	 */
	public static String MD5Encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking the shifted byte with 0xF undoes sign extension, so byte 0xAB gives 'a'
				// then 'b'.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
