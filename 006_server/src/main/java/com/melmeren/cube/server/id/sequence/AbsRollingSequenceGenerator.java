package com.melmeren.cube.server.id.sequence;

import com.melmeren.cube.server.id.IDException;

/**
 * 循环序号生成器
 * 
 *
 */
public abstract class AbsRollingSequenceGenerator extends DefSequenceGenerator {
	
	/**
	 * 获取下一个有效数值
	 * @return
	 * @throws IDException
	 */
	public long next() throws IDException{
		// Each call reserves a fresh block from the storer and returns its start, without counting
		// locally.
		return this.sequenceStorer.fetchAndUpdateBySeqName(this.getSeqName(), cache, minValue, maxValue, isResetCount());
	}
	
	/**
	 * 是否重置,按实际需求重写
	 * @return
	 */
	protected abstract boolean isResetCount();
}
