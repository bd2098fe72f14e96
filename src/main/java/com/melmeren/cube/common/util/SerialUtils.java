/*
 * Turns a serializable object into Java serialization bytes, wrapping any IOException, such as one
 * from a non-serializable object, in BizException.
 */
package com.melmeren.cube.common.util;

import com.melmeren.cube.common.exception.BizException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Java 序列化工具类
 */
public class SerialUtils {

	public static byte[] serializeToBytes(Object obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			// Closing flushes the stream's buffered data, so the array is read only afterwards.
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new BizException("对象序列化失败", e);
		}
	}
}
