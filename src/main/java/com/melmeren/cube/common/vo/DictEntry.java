/*
 * Cache entry contract that exposes a parent key, a key and a value.
 */
package com.melmeren.cube.common.vo;

import com.sagahl.horn.cache.CacheEntry;

public interface DictEntry extends CacheEntry{

	public String getPDictKey();
	
	public String getDictKey();
	
	public String getDictValue();
	
}
