/*
 * Builds an ID prefix from a fixed text, optionally followed by the current date as eight digits.
 */
package com.melmeren.cube.server.id.prefix;

import com.melmeren.cube.server.id.IDException;
import com.melmeren.cube.server.id.PrefixGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缺省前缀生成器：固定前缀，containDate 时其后跟当天日期 yyyyMMdd
 */
public class DefPrefixGenerator implements PrefixGenerator {

	private final String prefix;
	private final boolean containDate;

	public DefPrefixGenerator(String prefix) {
		this(prefix, false);
	}

	public DefPrefixGenerator(String prefix, boolean containDate) {
		this.prefix = prefix;
		this.containDate = containDate;
	}

	public String create() throws IDException {
		// The date uses the default time zone, so prefix "ORD" gives 11 characters, and the prefix
		// changes at local midnight.
		return containDate ? prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) : prefix;
	}
}
