/*
 * Stand-in for the com.sagahl.horn web framework, which no registry serves; written from its callers.
 */
package com.sagahl.horn.cache;

/** An element of a cache, found by its key. */
public interface CacheEntry {
	String getKey();

	String getMapDescription();
}
