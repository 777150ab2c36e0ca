/*
 * Plain holder for four text values read and written through getters and setters. The fields start
 * with capitals, so each setter assigns without `this` and the lowercase parameter name keeps the
 * two distinct.
 */
package com.talvivia.nanhang.bean;

public class AppMenuBean  {
	private String AppMenuName;
	private String AppMenuURL;
	private String AppMenuICO;
	/**
	 * The sort key is held as text, so comparing it as a String puts "10" before "9".
	 */
	private String Sort;
	public String getAppMenuName() {
		return AppMenuName;
	}
	public void setAppMenuName(String appMenuName) {
		AppMenuName = appMenuName;
	}
	public String getAppMenuURL() {
		return AppMenuURL;
	}
	public void setAppMenuURL(String appMenuURL) {
		AppMenuURL = appMenuURL;
	}
	public String getAppMenuICO() {
		return AppMenuICO;
	}
	public void setAppMenuICO(String appMenuICO) {
		AppMenuICO = appMenuICO;
	}
	public String getSort() {
		return Sort;
	}
	public void setSort(String sort) {
		Sort = sort;
	}
	
	
}
