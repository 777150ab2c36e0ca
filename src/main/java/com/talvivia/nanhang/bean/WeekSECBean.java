package com.talvivia.nanhang.bean;

/**
 * Teaching weeks of a term: first, last and current week numbers.
 */
public class WeekSECBean {
	private String start;
	private String end;
	private String current;

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getCurrent() {
		return current;
	}
}
