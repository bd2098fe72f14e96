/*
 * Turns grid data posted by the browser into an Excel download. gridToExcel parses the posted
 * rows, column mapping and dictionaries. It supplies a timestamped file name and the default
 * template when needed, and strips the grid fields from the remaining parameters. It then hands
 * everything to XGridUtils.exportExcel, which writes to the response.
 */
package com.melmeren.cube.client.action;

import com.melmeren.cube.client.xhorn.login.LoginUser;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.util.XGridUtils;
import com.melmeren.cube.server.service.SystemService;
import com.melmeren.cube.server.service.sys.BulletinService;
import com.melmeren.cube.server.service.sys.ShortcutService;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;

@HornController
public class CommonAction {
	
	/**
	 * 定义XGRID导出模板
	 */
	public static final String TEMPLATE_XGRID_EXPORT_XLS = "/config/template/xls/defXGridExport.xls";
	
	@Autowired
	SystemService systemService;
	
	@Autowired
	ShortcutService shortcutService;
	
	@Autowired
	BulletinService bulletinService;
	
	@SuppressWarnings(value={"unused", "unchecked"})
	@HornRequestMapping(value={"/common/gridToExcel"})
	public void gridToExcel(
			@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			@HornRequestParam(name = "fileName") String fileName,
			@HornRequestParam(name = "expTemplate") String expTemplate,
			@HornRequestParam(name = "useLocalData") String useLocalData,
			@HornRequestParam(name = "expGridData") String strGridData, 
			@HornRequestParam(name = "expGridMapping") String strGridMapping,
			@HornRequestParam(name = "expGridDicts") String strGridDicts,
			@HornRequestParam(name = "expGridGroupBy") String gridGroupBy,
			Map params,
			ModelMap modelMap,
			HttpServletResponse response) {	
		
		// parse posted grid data, mapping and dictionaries
		List<Map> dataList = XGridUtils.parseGridData(strGridData);
		List<Map> gridMapping = XGridUtils.parseGridMapping(strGridMapping);
		Map gridDicts = XGridUtils.parseGridDicts(strGridDicts);
		
		if (CommonUtils.isEmpty(fileName)) {
			fileName = "Export" + System.currentTimeMillis() + ".xls";
		}
		// A template path that is empty or fails isTemplatePathWithinRoot falls back to the
		// default template without raising an error.
		if (CommonUtils.isEmpty(expTemplate) || !isTemplatePathWithinRoot(expTemplate)) {
			expTemplate = TEMPLATE_XGRID_EXPORT_XLS;
		}
		
		// The grid payloads are already parsed and passed separately, so they are removed and only
		// the other request values travel on in params.
		params.remove("expGridData");
		params.remove("expGridMapping");
		params.remove("expGridDicts");
		params.remove("expGridGroupBy");
		XGridUtils.exportExcel(response, fileName, expTemplate, 
				dataList, gridMapping, gridDicts, gridGroupBy, params);
	}
	
	/**
	 * Rejects any path that holds a colon or a NUL character, or a segment equal to .. once
	 * backslashes become slashes and each segment is trimmed; for example a\ ..\x becomes a/ ../x,
	 * whose trimmed middle segment is .. and so is rejected.
	 */
	private static boolean isTemplatePathWithinRoot(String path) {
		if (path.indexOf(':') >= 0 || path.indexOf('\0') >= 0) {
			return false;
		}
		for (String segment : path.replace('\\', '/').split("/")) {
			if ("..".equals(segment.trim())) {
				return false;
			}
		}
		return true;
	}
}
