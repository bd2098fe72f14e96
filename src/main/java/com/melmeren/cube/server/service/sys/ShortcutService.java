/*
 * Read-only lookups of shortcut entries for users, managers and sub-systems through the baseDao.
 * Each method wraps its arguments in a fresh parameter map under fixed keys and returns the list
 * the named statement yields, with no filtering or caching here.
 */
package com.melmeren.cube.server.service.sys;

import com.melmeren.cube.common.util.MapUtils;
import com.melmeren.cube.common.vo.Shortcut;
import com.melmeren.cube.common.vo.SubSysShortcut;
import com.melmeren.cube.server.dao.IDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 用户快捷菜单(Shortcut)服务
 */
@Service("shortcutService")
public class ShortcutService {

	@Resource(name = "baseDao")
	IDao baseDao;

	public List<Shortcut> queryUserShortcut(String linkOwner) {
		return baseDao.queryForList("shortcutMgr.queryUserShortcut",
				MapUtils.makeMap("linkOwner", linkOwner));
	}

	public List<SubSysShortcut> querySubSysShortcut(String subSysTag,
			String linkOwner) {
		return baseDao.queryForList(
				"shortcutMgr.querySubSysShortcut",
				MapUtils.makeMap("subSysTag", subSysTag,
						"linkOwner", linkOwner));
	}

	public List<SubSysShortcut> queryManagerShortcut(String linkOwner) {
		return baseDao.queryForList("shortcutMgr.queryManagerShortcut",
				MapUtils.makeMap("linkOwner", linkOwner));
	}

	/**
	 * The valid variants pass userId alongside linkOwner, so their statements receive both keys.
	 * Renaming a key here breaks the match with the statement that reads it.
	 */
	public List<Shortcut> queryValidUserShortcut(String userId, String linkOwner) {
		return baseDao.queryForList("shortcutMgr.queryValidUserShortcut",
				MapUtils.makeMap("userId", userId, "linkOwner",
						linkOwner));
	}

	public List<SubSysShortcut> queryValidManagerShortcut(String userId,
			String linkOwner) {
		return baseDao
				.queryForList("shortcutMgr.queryValidManagerShortcut", MapUtils
						.makeMap("userId", userId, "linkOwner",
								linkOwner));
	}

}
