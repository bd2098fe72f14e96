/*
 * Creates a random ID as a version-4 UUID with its four hyphens removed, leaving 32 lowercase hex
 * characters.
 */
package com.melmeren.cube.server.id.generator;

import com.melmeren.cube.server.id.IDException;
import com.melmeren.cube.server.id.IDGenerator;

import java.util.UUID;

/**
 * UUID唯一ID生成器：32位十六进制，不含连字符
 */
public class UUIDGenerator implements IDGenerator {

	public String create() throws IDException {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
