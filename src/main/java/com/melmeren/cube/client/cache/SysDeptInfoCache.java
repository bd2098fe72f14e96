/*
 * Supplies the cache named sysDeptInfo with department records from DeptService. DeptMgr reads
 * this cache for its tree data and rebuilds it after department changes.
 */
package com.melmeren.cube.client.cache;

import com.melmeren.cube.common.util.MapUtils;
import com.melmeren.cube.common.vo.DeptInfo;
import com.melmeren.cube.server.service.sys.DeptService;
import com.sagahl.horn.cache.GenericCacheBuilder;

import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SysDeptInfoCache implements GenericCacheBuilder<DeptInfo> {
	@Autowired
	DeptService deptService;

	public Collection<DeptInfo> build() {
		// Only departments that are neither deleted nor disabled are loaded, so removed or
		// switched-off departments drop out on the next rebuild.
		Map params = MapUtils.makeMap("deleted", false, "disabled", false);
		return deptService.queryDeptInfoList(params);
	}

	public boolean canLazyBulid() {
		return true;
	}

	/**
	 * Name used by DeptMgr for getDatas and reBuild.
	 */
	public String getName() {
		return "sysDeptInfo";
	}

}
