/*
 * Reads the bulletins selected by the bulletinMgr.queryValidBulletin statement through the shared
 * baseDao and returns that list unchanged, keeping no state of its own.
 */
package com.melmeren.cube.server.service.sys;

import com.melmeren.cube.common.vo.Bulletin;
import com.melmeren.cube.server.dao.IDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 系统公告(Bulletin)服务
 */
@Service("bulletinService")
public class BulletinService {

	@Resource(name = "baseDao")
	IDao baseDao;

	public List<Bulletin> queryValidBulletin() {
		return baseDao.queryForList("bulletinMgr.queryValidBulletin");
	}

}
