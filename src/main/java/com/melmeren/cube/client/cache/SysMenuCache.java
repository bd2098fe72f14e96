/*
 * Supplies the cache named sysMenu. build asks SystemService for menus of type SYS_MENU that are
 * not disabled and belong to the configured subject. MenuMgr rebuilds this cache after changes to
 * menus whose type starts with SYS_.
 */
package com.melmeren.cube.client.cache;

import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.vo.Menu;
import com.melmeren.cube.server.service.SystemService;
import com.sagahl.horn.bean.annotation.HornBeanProperties;
import com.sagahl.horn.cache.GenericCacheBuilder;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SysMenuCache implements GenericCacheBuilder<Menu> {
	@Autowired
	SystemService systemService;
	/**
	 * Subject filter passed to the menu query, filled from the app.subject property.
	 */
	@HornBeanProperties("app.subject")
    String APP_SUBJECT = "";

	public Collection<Menu> build() {
		return systemService.queryMenu(CommonUtils.makeMap("type", "SYS_MENU", "subject", APP_SUBJECT,
				"disabled", false));
	}


	/**
	 * Reports true, marking this cache as one that may be built lazily.
	 */
	public boolean canLazyBulid() {
		return true;
	}

	/**
	 * Key under which MenuMgr and StaffMgr rebuild this cache.
	 */
	public String getName() {
		return "sysMenu";
	}

}
