/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.interceptor;

import com.sagahl.horn.bean.RequestMapping;

import org.springframework.core.Ordered;

/** Wraps every action call, in ascending getOrder(). */
public interface ActionInterceptor extends Ordered {
	Object invoke(InterceptorChain chain, RequestMapping requestMapping, Object[] params) throws Throwable;
}
