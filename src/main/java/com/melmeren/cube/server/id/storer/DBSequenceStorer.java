/*
 * Stores sequences through the systemService bean, which is looked up from the application context
 * when each instance is built, so the context must already be available at that point. Each call
 * forwards to the matching service method; any exception is logged with the sequence name and
 * rethrown as an IDException that keeps the cause.
 */
package com.melmeren.cube.server.id.storer;

import com.melmeren.cube.server.id.IDException;
import com.melmeren.cube.server.id.SequenceStorer;
import com.melmeren.cube.server.service.SystemService;
import com.melmeren.cube.server.util.ContextHolder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 序列存储器-数据库操作实现
 * 
 *
 */
public class DBSequenceStorer implements SequenceStorer{
	
	private static final Log log = LogFactory.getLog(DBSequenceStorer.class);
	
	SystemService systemService=(SystemService)ContextHolder.getApplicationContext().getBean("systemService");
	
	public long load(String seqName,long minValue) throws IDException{
		try{
			return this.systemService.loadSequence(seqName, minValue);
		}catch(Exception ex){
			log.error("载入序列异常:"+seqName, ex);
			throw new IDException(ex.getMessage(), ex);
		}

	}

	public long fetchAndUpdateBySeqName(String seqName,int cache,long minValue,long maxValue,boolean reset)throws IDException{
		try{
			return this.systemService.fetchAndUpdateSequence(seqName, cache, minValue, maxValue, reset);
		}catch(Exception ex){
			log.error("获取序列异常:"+seqName, ex);
			throw new IDException(ex.getMessage(), ex);
		}
	}


}
