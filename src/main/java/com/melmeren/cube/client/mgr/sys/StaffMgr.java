/*
 * Offers the same menu operations as MenuMgr, built on MenuService and the two menu caches. Reads
 * come straight from the service, and each change rebuilds appMenu or sysMenu depending on the
 * type prefix in the data map.
 */
package com.melmeren.cube.client.mgr.sys;

import com.melmeren.cube.server.service.sys.MenuService;
import com.sagahl.horn.cache.CacheManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StaffMgr {
	@Autowired
	CacheManager cacheManager;
	@Autowired
	MenuService menuService;

	/**
	 * Reads tree data directly from MenuService, with no cache involved.
	 */
	public List<Map<String, Object>> getMenuTreeData(Map<String, Object> map) {
		return menuService.queryMenuTreeData(map);
	}

	/**
	 * A save always rebuilds the cache chosen by type. "APP_..." selects appMenu, "SYS_..."
	 * selects sysMenu, and any other or missing type rebuilds nothing.
	 */
	public String saveMenuData(Map<String, Object> dataMap) {
		String menuId = menuService.saveMenuData(dataMap);
		if (MapUtils.getString(dataMap, "type", "").startsWith("APP_")) {
			cacheManager.reBuild("appMenu", false);
		} else if (MapUtils.getString(dataMap, "type", "").startsWith("SYS_")) {
			cacheManager.reBuild("sysMenu", false);
		}
		return menuId;
	}

	/**
	 * The cache is rebuilt only when the update changed at least one row.
	 */
	public int updateMenuData(Map<String, Object> dataMap) {
		int effect = menuService.updateMenuData(dataMap);
		if (effect > 0) {
			if (MapUtils.getString(dataMap, "type", "").startsWith("APP_")) {
				cacheManager.reBuild("appMenu", false);
			} else if (MapUtils.getString(dataMap, "type", "").startsWith("SYS_")) {
				cacheManager.reBuild("sysMenu", false);
			}
		}
		return effect;
	}

	/**
	 * When the delete removes at least one row, the data map's type value decides which menu cache
	 * to rebuild.
	 */
	public int deleteMenuData(Map<String, Object> dataMap) {
		int effect = menuService.deleteMenuData(dataMap);
		if (effect > 0) {
			if (MapUtils.getString(dataMap, "type", "").startsWith("APP_")) {
				cacheManager.reBuild("appMenu", false);
			} else if (MapUtils.getString(dataMap, "type", "").startsWith("SYS_")) {
				cacheManager.reBuild("sysMenu", false);
			}
		}
		return effect;
	}
}
