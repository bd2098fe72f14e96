/*
 * Contract for producing one ID string, with failures raised as IDException.
 */
package com.melmeren.cube.server.id;

/**
 * 唯一不重复ID生成器。
 *
 */
public interface IDGenerator
{
	public String create() throws IDException;
}
