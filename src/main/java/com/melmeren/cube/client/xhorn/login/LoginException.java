/*
 * Unchecked exception carrying an error message, declared by the login managers' getLoginUser
 * methods.
 */
package com.melmeren.cube.client.xhorn.login;

public class LoginException extends RuntimeException {

	private static final long serialVersionUID = -7435429200761036104L;

	public LoginException(String errorInfo) {
		super(errorInfo);
	}
}
