/*
 * Gives controller actions shared helpers that write result flags, error text and XGrid paging
 * data into a Spring ModelMap under fixed key names, and read XGrid paging values from request
 * parameters. A subclass calls success or a failure overload to set the result flag, then the
 * setXGrid methods to add columns, the id key and the rows of a grid page.
 */
package com.melmeren.cube.client.action;

import com.melmeren.cube.common.constant.SysConstant;
import com.melmeren.cube.common.util.MapUtils;

import java.util.List;
import java.util.Map;

import org.springframework.ui.ModelMap;

public abstract class AbstractAction {

	public static final String KEY_RESULT = "result";
	public static final String KEY_ERROR_INFO = "errorInfo";
	
	public static final String KEY_XGRID_POS_START = "pos";
	public static final String KEY_XGRID_COUNT = "count";
	public static final String KEY_XGRID_TOTAL_COUNT = "totalCount";
	public static final String KEY_XGRID_IDKEY = "idKey";
	public static final String KEY_XGRID_ROWS = "rows";
	public static final String KEY_XGRID_COLS = "cols";
	
	@SuppressWarnings("unchecked")
	protected void success(ModelMap modelMap){
		
		modelMap.put(KEY_RESULT, true);
	}
	
	@SuppressWarnings("unchecked")
	protected void failure(ModelMap modelMap, Exception ex){
		
		modelMap.put(KEY_RESULT, false);
		// getMessage may return null, in which case errorInfo is stored as null.
		modelMap.put(KEY_ERROR_INFO, ex.getMessage());
	}
	
	@SuppressWarnings("unchecked")
	protected void failure(ModelMap modelMap, String errInfo){
		
		modelMap.put(KEY_RESULT, false);
		modelMap.put(KEY_ERROR_INFO, errInfo);
	}

	protected int getXGridPosStart(Map params) {
		
		// Reads the request key posStart, but setXGridPaging writes the start back under pos; a
		// missing value gives 0.
		return MapUtils.getInteger(params, "posStart", 0);
	}
	
	protected int getXGridPageSize(Map params) {
		
		return MapUtils.getInteger(params, "count", SysConstant.DEF_PAGE_SIZE);
	}	
	
	@SuppressWarnings("unchecked")
	protected void setXGridCols(ModelMap modelMap, List cols){
		
		modelMap.put(KEY_XGRID_COLS, cols);
	}
	
	@SuppressWarnings("unchecked")
	protected void setXGridIdKey(ModelMap modelMap, String idKey){
		
		modelMap.put(KEY_XGRID_IDKEY, idKey);
	}
	
	@SuppressWarnings("unchecked")
	protected void setXGridPaging(ModelMap modelMap, List rowData, int posStart, int totalCount){
		
		modelMap.put(KEY_XGRID_ROWS, rowData);
		modelMap.put(KEY_XGRID_POS_START, posStart);		
		modelMap.put(KEY_XGRID_TOTAL_COUNT, totalCount);
	}

	@SuppressWarnings("unchecked")
	protected void setXGridPaging(ModelMap modelMap, List rowData){
		
		// Treats the list as one full page, with start 0 and total equal to its size, so rowData
		// must not be null.
		setXGridPaging(modelMap, rowData, 0, rowData.size());
	}
}
