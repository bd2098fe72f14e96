/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.request.session;

public class SessionEncoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public SessionEncoderException(String message, Throwable cause) {
		super(message, cause);
	}
}
