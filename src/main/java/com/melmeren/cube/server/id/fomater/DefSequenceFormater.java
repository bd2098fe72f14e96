/*
 * Pads a sequence number to a fixed DecimalFormat pattern.
 */
package com.melmeren.cube.server.id.fomater;

import com.melmeren.cube.server.id.IDException;
import com.melmeren.cube.server.id.SequenceFormater;

import java.text.DecimalFormat;

/**
 * 缺省顺序号格式化器，按 DecimalFormat 格式补齐，例如 "000000" 把 42 格式化为 000042
 */
public class DefSequenceFormater implements SequenceFormater {

	private final String pattern;

	public DefSequenceFormater(String pattern) {
		this.pattern = pattern;
	}

	public String format(long sequence) throws IDException {
		// Because a new DecimalFormat is made on each call, a bad pattern fails at the first
		// format rather than at construction; 1234567 with "000000" stays 1234567.
		return new DecimalFormat(pattern).format(sequence);
	}
}
