/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.cache;

import java.util.Collection;

/** Builds the content of the cache named getName(). */
public interface GenericCacheBuilder<T> {
	Collection<T> build();

	boolean canLazyBulid();

	String getName();
}
