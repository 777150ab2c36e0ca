package com.talvivia.nanhang.bean;

import com.xc.lib.xutils.db.annotation.Column;

/**
 * Cached month of attendance: data is the raw reply, date the month "yyyy-MM" in column _time.
 */
public class KaoqinBean {
	private int id;
	@Column(column = "_time")
	private String date;
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
