/*
 * Turns a raw sequence number into the string used in the ID.
 */
package com.melmeren.cube.server.id;

/**
 * 唯一ID顺序号格式化器
 *
 */
public interface SequenceFormater {

    public String format(long sequence) throws IDException;
}
