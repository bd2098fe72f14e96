/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.bean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field set from the setting of this name (see HornPropertiesProcessor). */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HornBeanProperties {
	String value();
}
