/*
 * One system parameter as a cache entry, keyed by paramKey and described by its toString text.
 */
package com.melmeren.cube.common.vo;

import com.sagahl.horn.cache.CacheEntry;

/**
 * 系统参数，缓存 sysParam 的元素，以 paramKey 为键
 */
public class SysParam implements CacheEntry {

	String paramKey;
	String paramName;
	String paramValue;

	public String getParamKey() {
		return paramKey;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public String getKey() {
		return paramKey;
	}

	public String getMapDescription() {
		return toString();
	}

	/**
	 * paramValue is printed in full wherever toString or getMapDescription is shown.
	 */
	public String toString() {
		return "SysParam [paramKey=" + paramKey + ", paramName=" + paramName + ", paramValue=" + paramValue + "]";
	}

}
