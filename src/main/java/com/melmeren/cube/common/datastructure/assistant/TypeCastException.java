/*
 * Unchecked exception raised when a value cannot be converted; the two-argument form keeps the
 * underlying parse error as its cause.
 */
package com.melmeren.cube.common.datastructure.assistant;

/**
 * 类型转换异常：值无法转换为目标类型
 */
public class TypeCastException extends RuntimeException {

	private static final long serialVersionUID = 3286421378541936152L;

	public TypeCastException(String message) {
		super(message);
	}

	public TypeCastException(String message, Throwable cause) {
		super(message, cause);
	}
}
