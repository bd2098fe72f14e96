/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.interceptor;

import com.sagahl.horn.bean.RequestMapping;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/** Runs the remaining interceptors, then the action itself. */
public class InterceptorChain {
	private final List<ActionInterceptor> interceptors;
	private final RequestMapping mapping;
	private int position = 0;

	public InterceptorChain(List<ActionInterceptor> interceptors, RequestMapping mapping) {
		this.interceptors = interceptors;
		this.mapping = mapping;
	}

	public Object invoke(Object[] params) throws Throwable {
		if (position < interceptors.size()) {
			return interceptors.get(position++).invoke(this, mapping, params);
		}
		try {
			return mapping.getMethod().invoke(mapping.getAction(), params);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
}
