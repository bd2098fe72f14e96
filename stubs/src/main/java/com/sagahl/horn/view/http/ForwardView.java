/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.view.http;

/** A result FORWARD_KEY + path is forwarded inside the web application. */
public class ForwardView {
	public static final String FORWARD_KEY = "forward:";
}
