/*
 * Holds one department as a cache entry: a bean of its code, name, parent, path and order. getKey
 * supplies the id as the entry key, and the description is its toString text.
 */
package com.melmeren.cube.common.vo;

import com.sagahl.horn.cache.CacheEntry;

/**
 * 部门（组织机构），缓存 sysDeptInfo 的元素，以 id 为键
 */
public class DeptInfo implements CacheEntry {

	String id;
	String deptCode;
	String deptName;
	String parentId;
	String deptPath;
	Integer orderNo;
	/**
	 * deleted and disabled are independent flags, and no method of this class reads either one.
	 */
	boolean deleted;
	boolean disabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDeptPath() {
		return deptPath;
	}

	public void setDeptPath(String deptPath) {
		this.deptPath = deptPath;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getKey() {
		return id;
	}

	public String getMapDescription() {
		return toString();
	}

	public String toString() {
		// The text omits deleted and disabled, so getMapDescription does not show a department's
		// status.
		return "DeptInfo [id=" + id + ", deptCode=" + deptCode + ", deptName=" + deptName + ", parentId="
				+ parentId + ", deptPath=" + deptPath + ", orderNo=" + orderNo + "]";
	}

}
