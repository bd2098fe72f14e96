/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An action argument taken by name from the first scope, in order, that holds a value. */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HornRequestParam {
	String name();

	ParamScope[] scope() default { ParamScope.REQUEST_PARM };
}
