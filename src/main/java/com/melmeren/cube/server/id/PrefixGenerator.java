/*
 * Supplies the leading part placed before each formatted sequence number.
 */
package com.melmeren.cube.server.id;

/**
 * 唯一ID前缀生成器
 *
 */
public interface PrefixGenerator {

    public String create() throws IDException;
}
