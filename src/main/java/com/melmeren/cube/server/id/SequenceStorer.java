/*
 * Persistent store for named sequences: loads a value, or fetches and updates one within bounds,
 * cache and cycling.
 */
package com.melmeren.cube.server.id;

/**
 * 唯一ID序列存储器
 *
 */
public interface SequenceStorer {

    /**
     * 加载序列值
     */
    public long load(String seqName, long cycleMaxValue) throws IDException;

    public long fetchAndUpdateBySeqName(String seqName, int cache, long minValue, long maxValue, boolean cycle) throws IDException;

}
