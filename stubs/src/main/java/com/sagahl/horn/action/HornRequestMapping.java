/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.action;

import com.sagahl.horn.request.RequestType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The paths (without suffix) and the HTTP method an action method answers. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HornRequestMapping {
	String[] value();

	RequestType request() default RequestType.ALL;
}
