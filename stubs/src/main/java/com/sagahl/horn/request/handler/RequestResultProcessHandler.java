/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.request.handler;

import com.sagahl.horn.action.ReturnType;

import org.springframework.ui.ModelMap;

/** Turns an action's result or failure into the model; a non-null answer replaces the result. */
public interface RequestResultProcessHandler {
	Object processResult(Object result, ModelMap modelMap, ReturnType type);

	Object processThrowable(Throwable throwable, ModelMap modelMap, ReturnType type);
}
