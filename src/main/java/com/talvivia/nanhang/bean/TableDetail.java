package com.talvivia.nanhang.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * One timetable cell: course info map, weekday 0 (Monday) to 6, and the section label.
 */
public class TableDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, String> info;
	private int week;
	private String jc;

	public TableDetail(Map<String, String> info, int week, String jc) {
		this.info = info;
		this.week = week;
		this.jc = jc;
	}

	public Map<String, String> getInfo() {
		return info;
	}

	public int getWeek() {
		return week;
	}

	public String getJc() {
		return jc;
	}
}
