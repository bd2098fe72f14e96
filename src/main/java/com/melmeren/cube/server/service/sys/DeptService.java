/*
 * Department service that lists, creates, updates and deletes department rows through the mapDao,
 * passing caller-built parameter maps straight to named statements. Creation is the one method
 * that adds to the map, assigning a generated id and a slash-delimited path before the insert.
 */
package com.melmeren.cube.server.service.sys;

import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.vo.DeptInfo;
import com.melmeren.cube.server.dao.IDao;
import com.melmeren.cube.server.id.IDHelper;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 部门(Department)服务
 */
@Service("orgManageService")
public class DeptService {

	@Resource(name = "mapDao")
	IDao mapDao;

	public List<DeptInfo> queryDeptInfoList(Map<String, Object> params) {
		return mapDao.queryForList("deptMgr.queryDeptInfo",
				params);
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String saveDeptInfo(Map<String, Object> params) {
		// 1，保存该机构
		String deptId = IDHelper.getIDGenerator("SEQ_KEY_SYS_DEPT_ID").create();
		// The caller's map is changed in place, so after the call it also carries the new id and
		// deptPath.
		params.put("id", deptId);
		String parentPath = MapUtils.getString(params, "parentPath");
		if (CommonUtils.isEmpty(parentPath)) {
			parentPath = "/";
		}
		// The path is the parent path plus the new id and a trailing slash: parentPath "/a/" with
		// id 7 gives "/a/7/". When CommonUtils.isEmpty reports the parent empty, the root "/" is
		// used, giving "/7/".
		params.put("deptPath", parentPath + deptId + "/");
		mapDao.insert("deptMgr.insertDeptInfo", params);
		return deptId;
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public int updateDeptInfo(Map<String, Object> params) {
		// 1，更新该机构
		return mapDao.delete("deptMgr.updateDeptInfo", params);
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public int deleteDeptInfo(Map<String, Object> params) {
		// 1. 删除该机构
		return mapDao.delete("deptMgr.deleteDeptInfo", params);
	}

}
