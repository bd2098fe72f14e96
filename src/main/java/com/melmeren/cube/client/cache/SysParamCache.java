/*
 * Loads every system parameter from SystemService into the cache named sysParam. SysParamMgr then
 * reads single entries from it by parameter key.
 */
package com.melmeren.cube.client.cache;

import com.melmeren.cube.common.vo.SysParam;
import com.melmeren.cube.server.service.SystemService;
import com.sagahl.horn.cache.GenericCacheBuilder;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SysParamCache implements GenericCacheBuilder<SysParam> {
	@Autowired
	SystemService systemService;

	public Collection<SysParam> build() {
		return systemService.querySysParam();
	}

	/**
	 * Reports true, marking this cache as one that may be built lazily.
	 */
	public boolean canLazyBulid() {
		return true;
	}

	public String getName() {
		return "sysParam";
	}

}
