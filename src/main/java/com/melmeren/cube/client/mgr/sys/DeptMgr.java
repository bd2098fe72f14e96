/*
 * Wraps DeptService for department changes and keeps the sysDeptInfo cache in step with them.
 * Reads come from the cache, and writes go to the service before a cache rebuild.
 */
package com.melmeren.cube.client.mgr.sys;

import com.melmeren.cube.common.vo.DeptInfo;
import com.melmeren.cube.server.service.sys.DeptService;
import com.sagahl.horn.cache.CacheManager;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeptMgr {
	@Autowired
	CacheManager cacheManager;
	@Autowired
	DeptService deptService;

	/**
	 * Returns the cached department list rather than querying the service.
	 */
	public List<DeptInfo> getDeptTreeData() {
		return cacheManager.getDatas("sysDeptInfo");
	}

	/**
	 * A save always triggers a rebuild, because it returns an id rather than a row count that
	 * could show nothing changed.
	 */
	public String saveDeptInfo(Map<String, Object> dataMap) {
		String deptId = deptService.saveDeptInfo(dataMap);
		cacheManager.reBuild("sysDeptInfo", false);
		return deptId;
	}

	/**
	 * The cache is rebuilt only when the update affected at least one row.
	 */
	public int updateDeptInfo(Map<String, Object> dataMap) {
		int effect = deptService.updateDeptInfo(dataMap);
		if (effect > 0) {
			cacheManager.reBuild("sysDeptInfo", false);
		}
		return effect;
	}

	/**
	 * As with update, a delete that affects zero rows leaves the cache untouched.
	 */
	public int deleteDeptInfo(Map<String, Object> dataMap) {
		int effect = deptService.deleteDeptInfo(dataMap);
		if (effect > 0) {
			cacheManager.reBuild("sysDeptInfo", false);
		}
		return effect;
	}
}
