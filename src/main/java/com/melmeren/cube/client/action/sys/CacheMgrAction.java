/*
 * Lists, rebuilds and inspects the named caches held by CacheManager. Outcomes, messages and
 * grid-ready rows and columns are written to the ModelMap under result, cacheKey, message,
 * errorInfo, rows and cols.
 */
package com.melmeren.cube.client.action.sys;

import com.melmeren.cube.common.util.MapUtils;
import com.melmeren.cube.common.vo.EntryMap;
import com.sagahl.horn.action.HornController;
import com.sagahl.horn.action.HornRequestMapping;
import com.sagahl.horn.action.HornRequestParam;
import com.sagahl.horn.cache.CacheManager;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;

@HornController
public class CacheMgrAction {

	@Autowired
	CacheManager cacheManager;
	
	@HornRequestMapping(value={"/sys/cacheMgr"})
	public void cacheMgr(ModelMap modelMap) {
		
		String[] names = cacheManager.getCacheNames();
		modelMap.put("cacheNames", names);
	}
	
	@HornRequestMapping(value={"/sys/rebuildCache"})
	@SuppressWarnings("unchecked")
	public void rebuildCache(
			@HornRequestParam(name = "cacheKey") String cacheKey, ModelMap modelMap) {
		
		// The literal [ALL] walks every cache name, and each name lands in exactly one of three
		// comma-joined lists: rebuilt, failed or not found.
		if("[ALL]".equals(cacheKey)) {
			String[] names = cacheManager.getCacheNames();
			
			String success = "";
			String failure = "";
			String notFound = "";
			for(String name : names) {
				if(cacheManager.hasCache(name)) {
					try {
						// Each rebuild is caught on its own, so one failing cache does not stop
						// the loop.
						cacheManager.reBuild(name, false);
						// Grows as a, then a,b: the comma is added only once the string is
						// non-empty.
						success += success.length() > 0 ? ("," + name) : name;
					} catch(Exception ex) {
						failure += failure.length() > 0 ? ("," + name) : name;
					}
				} else {
					notFound += notFound.length() > 0 ? ("," + name) : name;
				}
			}
			
			// The run counts as a success if at least one cache was rebuilt; cacheKey then names
			// only those caches, and the message appends the failed and missing ones.
			if(success.length() > 0) {
				modelMap.put("result", true);
				modelMap.put("cacheKey", success);
				modelMap.put("rebuildTime", new Date());
				
				String msg = "缓存[" + success + "]更新成功";
				if(failure.length() > 0) {
					msg += ", 缓存[" + failure + "]更新失败";
				}
				if(notFound.length() > 0) {
					msg += ", 缓存[" + notFound + "]未找到";
				}
				modelMap.put("message", msg);
			} else {
				modelMap.put("result", false);
				modelMap.put("cacheKey", cacheKey);
				modelMap.put("errorInfo", "没有缓存被更新， 系统暂无缓存或更新异常！");
			}
		} else {
			try {
				if(cacheManager.hasCache(cacheKey)) {
					cacheManager.reBuild(cacheKey, false);
					modelMap.put("result", true);
					modelMap.put("cacheKey", cacheKey);
					modelMap.put("rebuildTime", new Date());
					String msg = "缓存[" + cacheKey + "]更新成功";
					modelMap.put("message", msg);
				} else {
					modelMap.put("result", false);
					modelMap.put("cacheKey", cacheKey);
					modelMap.put("errorInfo", "未找到指定的缓存:" + cacheKey);
				}
			} catch(Exception ex) {
				modelMap.put("result", false);
				modelMap.put("cacheKey", cacheKey);
				modelMap.put("errorInfo", "更新缓存" + cacheKey + "异常:" + ex.getMessage());
			}
		}
	}
	
	@HornRequestMapping(value={"/sys/getCacheNames"})
	public void getCacheNames(ModelMap modelMap) {
		
		String[] names = cacheManager.getCacheNames();
		modelMap.put("result", true);
		modelMap.put("cacheNames", names);
	}
	
	@HornRequestMapping(value={"/sys/getCache"})
	@SuppressWarnings("unchecked")
	public void getCache(
			@HornRequestParam(name = "cacheKey") String cacheKey,
			ModelMap modelMap) {
		
		List datas = cacheManager.getDates(cacheKey);
		modelMap.put("result", true);
		modelMap.put("totalCount", datas.size());
		modelMap.put("rows", datas);
		
		List cols = new ArrayList();
		cols.add(MapUtils.makeMap("type", "cntr", "title", "序号", "width", 40, "align", "center"));
		
		// Columns follow the type of the first element only, so a mixed list is shown with that
		// element's columns.
		if(datas.size() > 0) {
			Object data = datas.get(0);
			// EntryMap items are replaced by KEY and DESC rows, where DESC is the entry's
			// toString, and rows is overwritten with that list.
			if(data instanceof EntryMap) {
				cols.add(MapUtils.makeMap("dataIdx", "KEY", "title", "KEY"));
				cols.add(MapUtils.makeMap("dataIdx", "DESC", "title", "DESC", "width", 500));
				
				List infoList = new ArrayList();
				for(EntryMap em : (List<EntryMap>)datas) {
					infoList.add(MapUtils.makeMap("KEY", em.getKey(), "DESC", em.toString()));
				}
				modelMap.put("rows", infoList);
			} else {
				// Any other type gets one column per bean property from Spring introspection,
				// skipping the class property that every object has through getClass.
				PropertyDescriptor[] pds = BeanUtils.getPropertyDescriptors(data.getClass());
				for(PropertyDescriptor p : pds) {
					String propName = p.getName();
					if(!"class".equals(propName)) {
						cols.add(MapUtils.makeMap("dataIdx", propName, "title", propName));
					}
				}
			}
		} else {
			// An empty cache gets only the counter column and a single key column.
			cols.add(MapUtils.makeMap("dataIdx", "key", "title", "KEY"));
		}

		modelMap.put("cols", cols);
	}
}
