/*
 * Numeric sequence source; DayRollingIDGenerator calls init once, next per ID, reset on day
 * change.
 */
package com.melmeren.cube.server.id;

/**
 * 唯一ID顺序号生成器
 *
 */
public interface SequenceGenerator {
    public void init() throws IDException;

    public long reset() throws IDException;

    public long next() throws IDException;
}
