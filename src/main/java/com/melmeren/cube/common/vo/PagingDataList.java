/*
 * A list holding one page of rows copied from dataList, plus the total row count across all pages;
 * dataList must not be null.
 */
package com.melmeren.cube.common.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页数据，另带满足条件的总记录数
 */
public class PagingDataList<T> extends ArrayList<T> {

	private static final long serialVersionUID = -2703853934436145371L;

	Integer totalCount;

	public PagingDataList(Integer totalCount, List<T> dataList) {
		super(dataList);
		this.totalCount = totalCount;
	}

	public Integer getTotalCount() {
		return totalCount;
	}
}
