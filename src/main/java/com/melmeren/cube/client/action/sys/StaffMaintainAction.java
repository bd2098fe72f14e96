/*
 * Maps /sys/staffMaintain to a parameterless handler that adds nothing to any model. A StaffMgr is
 * injected.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.client.mgr.sys.StaffMgr;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;

import org.springframework.beans.factory.annotation.Autowired;

@HornController
public class StaffMaintainAction {
	
	@Autowired
	StaffMgr staffMgr;
	
	@HornRequestMapping(value="/sys/staffMaintain")
	public void staffMaintainInit() {
	}
}
