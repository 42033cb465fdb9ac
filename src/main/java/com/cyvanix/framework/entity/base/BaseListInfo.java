package com.cyvanix.framework.entity.base;

/**
 * One row of a BaseRecyclerAdapter: its view type, the grid columns it spans and its payload.
 */
public class BaseListInfo {
	private int type;
	/**
	 * One column unless set. BaseRecyclerView caps it at the grid's span count.
	 */
	private int spanSize = 1;
	private Object info;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSpanSize() {
		return spanSize;
	}

	public void setSpanSize(int spanSize) {
		this.spanSize = spanSize;
	}

	public Object getInfo() {
		return info;
	}

	public void setInfo(Object info) {
		this.info = info;
	}
}
