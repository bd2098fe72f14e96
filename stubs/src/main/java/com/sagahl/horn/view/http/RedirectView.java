/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.view.http;

/** A result REDIRECT_KEY + url is sent as a redirect (a path gets the context path before it). */
public class RedirectView {
	public static final String REDIRECT_KEY = "redirect:";
}
