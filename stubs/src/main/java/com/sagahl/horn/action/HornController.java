/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/** Marks an action class; it is a Spring bean whose mapped methods the filter dispatches to. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface HornController {
}
