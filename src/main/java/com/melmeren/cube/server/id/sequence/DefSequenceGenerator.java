/*
 * Hands out sequence numbers in blocks: it reserves a block of cache numbers from the
 * SequenceStorer, then next counts through that block in memory and goes back to the storer only
 * when the block is used up. init must run before counting, and next calls it on first use; reset
 * reserves a new block starting from minValue. The storer defaults to the database implementation
 * and can be replaced through setSequenceStorer.
 */
package com.melmeren.cube.server.id.sequence;

import com.melmeren.cube.server.id.IDException;
import com.melmeren.cube.server.id.SequenceGenerator;
import com.melmeren.cube.server.id.SequenceStorer;
import com.melmeren.cube.server.id.storer.DBSequenceStorer;

/**
 * 顺序序号生成器
 * 
 *
 */
public class DefSequenceGenerator implements SequenceGenerator {
	
	protected long minValue =0;//最小值
	protected long maxValue =Long.MAX_VALUE;//最大值
	
	protected int cache= 100 ;//自加步长,即采用分配方式获取序列号
	protected SequenceStorer sequenceStorer =new DBSequenceStorer();//序列存储器
	protected long currCount = 1L;//当前值
	/**
	 * Because fields are initialized in order, cache is already 100 here, so this starts as 101;
	 * init overwrites it before next counts.
	 */
	protected long maxCount = cache + currCount;//最大缓存值
	protected String seqName="unNamed";//序列名
	protected boolean initiated = false;//是否已经初始化过
	
	public DefSequenceGenerator() {
		super();
	}
	
	public DefSequenceGenerator(String seqName) {
		super();
		this.seqName = seqName;
	}
	
	public String getSeqName() {
		return seqName;
	}
	public void setSeqName(String seqName) {
		this.seqName = seqName;
	}
	public void init() throws IDException{
		this.sequenceStorer.load(this.getSeqName(),this.minValue);
		currCount = this.sequenceStorer.fetchAndUpdateBySeqName(this.getSeqName(), cache, minValue,maxValue, false);
		maxCount = currCount + cache;
		// 载入和取号都成功后才算初始化完成，失败时下次next重新初始化
		initiated=true;
	}
	
	public long reset() throws IDException{
		currCount = this.sequenceStorer.fetchAndUpdateBySeqName(this.getSeqName(), cache, minValue,maxValue, true);
		maxCount = currCount + cache;
		
		return currCount;
	}
	
	public long next()throws IDException{
		if(!initiated)this.init();
		
		// Example: a block starting at 200 with cache 100 makes next return 201 through 300; once
		// currCount reaches 300, a new block is fetched before incrementing.
		if ( currCount >= maxCount ) {
			currCount= this.sequenceStorer.fetchAndUpdateBySeqName(this.getSeqName(), cache, minValue,maxValue, false);
			maxCount = currCount + cache;
		}
		currCount += 1;
	
		return currCount;
	}

	public long getMinValue() {
		return minValue;
	}

	public void setMinValue(long minValue) {
		this.minValue = minValue;
	}

	public long getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}

	public int getCache() {
		return cache;
	}

	public void setCache(int cache) {
		this.cache = cache;
	}

	public void setSequenceStorer(SequenceStorer sequenceStorer) {
		this.sequenceStorer = sequenceStorer;
	}
	
}
