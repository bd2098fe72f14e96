/*
 * Unchecked failure of ID creation, built from a message and an underlying cause.
 */
package com.melmeren.cube.server.id;

/**
 * 唯一ID生成异常
 */
public class IDException extends RuntimeException {

	private static final long serialVersionUID = -1846530185424387427L;

	public IDException(String message, Throwable cause) {
		super(message, cause);
	}
}
