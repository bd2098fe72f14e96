/*
 * Serves the main, portal, error, alert and two test pages by copying session, request and service
 * data into the ModelMap for each view. Where a handler needs the logged-in user, it reads the
 * $_LoginUser session attribute. Portal and the test handlers call the shortcut, bulletin and menu
 * services, while the others only pass values through.
 */
package com.melmeren.cube.client.action;

import com.melmeren.cube.client.xhorn.login.LoginUser;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.util.MapUtils;
import com.melmeren.cube.common.vo.Bulletin;
import com.melmeren.cube.common.vo.Menu;
import com.melmeren.cube.common.vo.PagingDataList;
import com.melmeren.cube.common.vo.Shortcut;
import com.melmeren.cube.server.service.SystemService;
import com.melmeren.cube.server.service.sys.BulletinService;
import com.melmeren.cube.server.service.sys.ShortcutService;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.action.ParamScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;

@HornController
public class IndexAction {
	
	@Autowired
	SystemService systemService;
	
	@Autowired
	ShortcutService shortcutService;
	
	@Autowired
	BulletinService bulletinService;
	
	@SuppressWarnings(value={"unused", "unchecked"})
	@HornRequestMapping(value={"/index"})
	public void index(
			@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			ModelMap modelMap){
		
		modelMap.addAttribute("loginUser", loginUser);
	}
	
	@SuppressWarnings("unchecked")
	@HornRequestMapping(value={"/portal"})
	public void portal(
			@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			ModelMap modelMap){
		
		// Dereferences the session user, so this handler needs a logged-in session.
		List<Shortcut> shortcutList = shortcutService.queryUserShortcut(loginUser.getLoginName());
		List<Bulletin> bulletinList = bulletinService.queryValidBulletin();
				
		modelMap.put("shortcutList", shortcutList);
		modelMap.put("bulletinList", bulletinList);
	}		
	
	/**
	 * Each error field can come from either the request parameters or the request attributes, so a
	 * forwarding handler may pass them as attributes.
	 */
	@HornRequestMapping(value={"/exception"})
	@SuppressWarnings("unchecked")
	public void exception(
			@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			@HornRequestParam(name = "retCode",
					scope = {ParamScope.REQUEST_PARM, ParamScope.REQUEST_ATTRIBUTE}) String retCode,
			@HornRequestParam(name = "errNo",
					scope = {ParamScope.REQUEST_PARM, ParamScope.REQUEST_ATTRIBUTE}) String errNo,
			@HornRequestParam(name = "errInfo",
					scope = {ParamScope.REQUEST_PARM, ParamScope.REQUEST_ATTRIBUTE}) String errInfo,
			@HornRequestParam(name = "msg",
					scope = {ParamScope.REQUEST_PARM, ParamScope.REQUEST_ATTRIBUTE}) String msg,
			Map params, ModelMap modelMap){
		
		// Request params go in first, so the named values below overwrite any entries with the
		// same names, even when those values are null.
		modelMap.putAll(params);
		modelMap.put("loginUser", loginUser);
		modelMap.put("retCode", retCode);
		modelMap.put("errNo", errNo);
		modelMap.put("errInfo", errInfo);
		modelMap.put("msg", msg);
	}
	
	@HornRequestMapping(value={"/alert"})
	@SuppressWarnings("unchecked")
	public void alert(
			@HornRequestParam(name = "$_LoginUser", scope = ParamScope.SESSION_ATTRIBUTE) LoginUser loginUser,
			Map params, ModelMap modelMap){
		
		modelMap.put("loginUser", loginUser);
		// Params go in last, so a request parameter named loginUser replaces the session user in
		// the model.
		modelMap.putAll(params);
	}
	
	@HornRequestMapping(value = { "/test" })
	@SuppressWarnings("unchecked")
	public void test(
			@HornRequestParam(name="type")String type, 
			@HornRequestParam(name="id")String id, 
			@HornRequestParam(name="subject")String subject, 
			@HornRequestParam(name="withcol")String withcol,
			Map reqParams, ModelMap modelMap) {
		
		// The id parameter is passed to queryMenu under the key parentId, with type and subject
		// passed as given.
		Map params = CommonUtils.makeMap("type", type, "subject", subject, "parentId", id);
		
		List<Menu> menuList = systemService.queryMenu(params);
		modelMap.put("rows", menuList);
		
		// Columns are added unless withcol is exactly false, so a missing (null) withcol still
		// gets them.
		if(!"false".equals(withcol)) {
			List<Map> colList = new ArrayList<Map>();
			colList.add(CommonUtils.makeMap("title", "名称", "dataIdx", "text"));
			colList.add(CommonUtils.makeMap("title", "类型", "dataIdx", "type"));
			colList.add(CommonUtils.makeMap("title", "ID", "dataIdx", "id"));
			colList.add(CommonUtils.makeMap("title", "ID", "dataIdx", "id", "type", "dict", "dictName", "appMenu"));
			// This column carries width, dictionary, number format and a client-side render
			// expression, all passed to the grid as plain map entries.
			colList.add(CommonUtils.makeMap("title", "排序", "dataIdx", "order", "width", 200, "type", "ron", "dictName", "appMenu", "format", "￥0,000.00", "render", "gridColRender(td,data,rowData)"));
			
			modelMap.put("cols", colList);
		}
		
	}
	
	@HornRequestMapping(value = { "/testPaging" })
	@SuppressWarnings("unchecked")
	public void testPaging(
			Map reqParams, ModelMap modelMap) {
		
		// posStart is read separately only to echo it back as pos, while the whole reqParams map
		// goes to the paging query.
		Integer posStart = MapUtils.getInteger(reqParams, "posStart");
		PagingDataList<Menu> menuList = systemService.queryPageForMenu(reqParams);
		modelMap.put("rows", menuList);
		// totalCount comes from the paging result, and the rows entry holds the PagingDataList
		// itself.
		modelMap.put("totalCount", menuList.getTotalCount());
		if(posStart != null) {
			modelMap.put("pos", posStart);
		}
	}
}
