/*
 * Runs shared database queries through the mapDao bean: it reads the database's current time and
 * the next value of a named sequence.
 */
package com.melmeren.cube.server.service;

import com.melmeren.cube.server.dao.IDao;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 基础服务
 * 
 * 
 */
@Service("baseService")
public class BaseService{

	@Resource(name="mapDao")
	IDao mapDao;
	
	/**
	 * 查询数据库时间
	 * @return
	 */
	public Long queryDBDate(){
		Date date = (Date)mapDao.queryForObject("common.queryDBDate");
		// The time is returned as milliseconds since the epoch.
		return date.getTime();
	}
	
	/**
	 * 查询某序列下一个值
	 * @param seqName
	 * @return
	 */
	public Long querySeqNextval(String seqName){
		return (Long)mapDao.queryForOne("common.querySeqNextval",seqName);
	}

}
