/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.request.session;

/** A cookie to write: a null value removes it. */
public class HornCookie {
	final String name;
	final String value;
	final boolean httpOnly;
	final int maxAge;
	final String path;

	public HornCookie(String name, String value, boolean httpOnly, int maxAge, String path) {
		this.name = name;
		this.value = value;
		this.httpOnly = httpOnly;
		this.maxAge = maxAge;
		this.path = path;
	}
}
