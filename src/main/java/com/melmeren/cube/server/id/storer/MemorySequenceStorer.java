/*
 * Keeps each sequence's next block start in a map inside this process, so the values are not
 * shared with other processes and do not survive a restart.
 */
package com.melmeren.cube.server.id.storer;

import com.melmeren.cube.server.id.IDException;
import com.melmeren.cube.server.id.SequenceStorer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 序列存储器-本地内存实现
 * 
 * 缓存本地map，仅适用于单机服务，并且仅适合于少量顺序序列的情况
 * 如需多机或高并发请不要使用
 * 
 *
 */
public class MemorySequenceStorer implements SequenceStorer {
	
	private final Log logger = LogFactory.getLog(MemorySequenceStorer.class);
	
	private Map cacheMap=new HashMap();//以序列名为key,序列值为value
	
	public void init(){

	}
	
	public long load(String seqName,long minValue) throws IDException{
		if(logger.isDebugEnabled()){
			logger.debug("获取序号值,序列名:"+seqName);
		}
		
		// A cache of 0 reads the current start without advancing it, and creates the entry at
		// minValue when it is absent.
		return fetchAndUpdateBySeqName(seqName,0,minValue,Long.MAX_VALUE,false);
	}

	public synchronized long fetchAndUpdateBySeqName(String seqName,int cache,long minValue,long maxValue,boolean reset)throws IDException{
		long seqValue=minValue;
		
		if(cacheMap.containsKey(seqName)){
			seqValue=(Long)cacheMap.get(seqName);
		}
		long nextValue=seqValue+cache;
		
		// Example: a stored value of 200 with cache 100 and maxValue 250 gives 300, which is
		// greater than 250, so the call returns minValue and stores minValue plus 100.
		if(reset||nextValue>maxValue)//reset || 超出范围，则重置
		{
			seqValue=minValue;//置初始值
			nextValue=minValue+cache;//下一个值=起始+缓存
		}
		
		cacheMap.put(seqName, nextValue);
		return seqValue;
	}

}
