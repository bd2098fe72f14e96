/*
 * Handles department tree loading and maintenance requests by passing the request data to DeptMgr
 * and reporting the outcome in the model. Save, update and delete each put a boolean under
 * "result" and, on failure, a text under "errorInfo", the same keys AbstractAction uses, though
 * this class does not extend it. A DuplicateKeyException from save or update becomes a fixed
 * message about the organization code, while any other exception passes on its own message. The
 * handlers share only the injected DeptMgr and keep no state between calls.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.client.mgr.sys.DeptMgr;
import com.melmeren.cube.common.vo.DeptInfo;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.ui.ModelMap;

/**
 * Create, update and delete handlers for department records.
 */
@HornController
public class DeptMaintainAction {

    @Autowired
    DeptMgr deptMgr;

    /**
     * Puts nothing in the model.
     */
    @HornRequestMapping(value = { "/sys/deptMaintain" })
    public void deptMaintainInit() {
    }

    @HornRequestMapping(value = { "/sys/getDeptTreeData" })
    public void getDeptTreeData(
            ModelMap modelMap) {
        // The list goes to the model as returned, with no null check or sorting.
        List<DeptInfo> deptList = deptMgr.getDeptTreeData();
        modelMap.put("deptList", deptList);
    }

    @HornRequestMapping(value = { "/sys/saveDeptInfo" })
    public void saveDeptInfo(
            Map<String, Object> dataMap, ModelMap modelMap) {
        // The DuplicateKeyException catch must stay before the general Exception catch, or Java
        // rejects the later catch as unreachable.
        try {
            deptMgr.saveDeptInfo(dataMap);
            modelMap.put("result", true);
        } catch (DuplicateKeyException de) {
            modelMap.put("result", false);
            modelMap.put("errorInfo", "组织机构代码已存在，请更改");
        } catch (Exception e) {
            modelMap.put("result", false);
            // If the exception has no message, errorInfo is null.
            modelMap.put("errorInfo", e.getMessage());
        }
    }

    @HornRequestMapping(value = { "/sys/updateDeptInfo" })
    public void updateDeptInfo(
            Map<String, Object> dataMap, ModelMap modelMap) {
        try {
            // Uses the same duplicate-key handling as save, so changing a code to one already in
            // use gives the same message.
            deptMgr.updateDeptInfo(dataMap);
            modelMap.put("result", true);
        } catch (DuplicateKeyException de) {
            modelMap.put("result", false);
            modelMap.put("errorInfo", "组织机构代码已存在，请更改");
        } catch (Exception e) {
            modelMap.put("result", false);
            modelMap.put("errorInfo", e.getMessage());
        }
    }

    @HornRequestMapping(value = { "/sys/deleteDeptInfo" })
    public void deleteDeptInfo(
            Map<String, Object> dataMap, ModelMap modelMap) {
        try {
            // Unlike save and update, a duplicate key is not singled out here, so every exception
            // reports its own message.
            int effect = deptMgr.deleteDeptInfo(dataMap);
            // effect is the count of deleted rows. 0 means nothing matched, and this is reported
            // as a failure that asks the user to refresh.
            if (effect > 0) {
                modelMap.put("result", true);
            } else {
                modelMap.put("result", false);
                modelMap.put("errorInfo", "请刷新以确认数据是否存在");
            }
        } catch (Exception e) {
            modelMap.put("result", false);
            modelMap.put("errorInfo", e.getMessage());
        }
    }
}
