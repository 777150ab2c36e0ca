package com.talvivia.nanhang.bean;

/**
 * Home grid entry; index is the sort position, grayRes the icon shown while locked.
 */
public class GridMenuBean {
	private int index;
	private String name;
	private int tag;
	private int iconRes;
	private int grayRes;

	public GridMenuBean(int index, String name, int tag, int iconRes, int grayRes) {
		this.index = index;
		this.name = name;
		this.tag = tag;
		this.iconRes = iconRes;
		this.grayRes = grayRes;
	}

	public int getIndex() {
		return index;
	}
}
