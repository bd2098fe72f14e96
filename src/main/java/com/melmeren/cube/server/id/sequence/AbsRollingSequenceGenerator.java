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
		// The first call loads the stored record; a reset reserves a fresh block from minValue, and
		// the count then goes on locally within the block as in DefSequenceGenerator.
		if(!initiated)this.init();
		if(isResetCount())this.reset();
		return super.next();
	}
	
	/**
	 * 是否重置,按实际需求重写
	 * @return
	 */
	protected abstract boolean isResetCount();
}
