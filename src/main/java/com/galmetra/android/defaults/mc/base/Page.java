/*
 * Holds one page of a paged request and its result. A new Page asks for page 1 with 20 rows,
 * reports an unknown total of -1, and has an empty, non-null row list.
 */
package com.galmetra.android.defaults.mc.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据：页码从1开始，rows 为本页的记录；total 为总记录数，未知时为 -1。
 */
public class Page<T> {

	private int pageNo = 1;

	private int pageSize = 20;

	private long total = -1;

	private List<T> rows = new ArrayList<T>();

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}
}
