/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.bean;

import com.sagahl.horn.request.RequestType;

import java.lang.reflect.Method;

/** One mapped path and HTTP method, and the action method that answers it. */
public class RequestMapping {
	private final String path;
	private final RequestType type;
	private final Object action;
	private final Method method;

	public RequestMapping(String path, RequestType type, Object action, Method method) {
		this.path = path;
		this.type = type;
		this.action = action;
		this.method = method;
	}

	/** "G:/path", "P:/path" or "A:/path". */
	public String getIndex() {
		return type.name().charAt(0) + ":" + path;
	}

	public String getPath() {
		return path;
	}

	public Object getAction() {
		return action;
	}

	public Method getMethod() {
		return method;
	}
}
