/*
 * Typed tree for attendance data with three lists: dated groups of KaoQinRecentItem rows,
 * last-month rows and today's start/end times. It is a plain holder with getters and setters and
 * no parsing logic. Only the nested LastmonthItem binds Chinese JSON keys. Every other field maps
 * by its Java field name.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class KaoqinInfoBean implements Serializable{
	private static final long serialVersionUID = -8192104298976120406L;
	/**
	 * Gson would read this list from the key "recent", the field name, even though the accessors
	 * say RecentItems.
	 */
	private List<Recent> recent;
	public List<Recent> getRecentItems() {
		return recent;
	}
	public void setRecentItems(List<Recent> recent) {
		this.recent = recent;
	}
	public List<LastmonthItem> getLastmonthItems() {
		return lastmonthItems;
	}
	public void setLastmonthItems(List<LastmonthItem> lastmonthItems) {
		this.lastmonthItems = lastmonthItems;
	}
	public List<TodayItem> getTodayItems() {
		return todayItems;
	}
	public void setTodayItems(List<TodayItem> todayItems) {
		this.todayItems = todayItems;
	}
	/**
	 * These two fields sit after their accessors. For Gson their keys are the field names
	 * "lastmonthItems" and "todayItems".
	 */
	private List<LastmonthItem> lastmonthItems;
	private List<TodayItem> todayItems;
	
	/**
	 * One dated group: a text label plus the KaoQinRecentItem rows that belong to it.
	 */
	public static class Recent{
		private String datename;
		private List<KaoQinRecentItem> recentItems;
		public String getDatename() {
			return datename;
		}
		public void setDatename(String datename) {
			this.datename = datename;
		}
		public List<KaoQinRecentItem> getRecentItems() {
			return recentItems;
		}
		public void setRecentItems(List<KaoQinRecentItem> recentItems) {
			this.recentItems = recentItems;
		}
		
	}
	/**
	 * Five text values bound to parenthesized keys. Three of them match KaoQinRecentItem's keys,
	 * and the other two exist only here.
	 */
	public static class LastmonthItem{
		@SerializedName("白班(时)")
		private String baibaishi;
		@SerializedName("缺勤(时)")
		private String queqshi;
		@SerializedName("应出勤(天)")
		private String yingchuqTian;
		@SerializedName("实出勤(天)")
		private String shichuqTian;
		@SerializedName("周末加班(时)")
		private String zhoumojiabanshi;
		public String getBaibaishi() {
			return baibaishi;
		}
		public void setBaibaishi(String baibaishi) {
			this.baibaishi = baibaishi;
		}
		public String getQueqshi() {
			return queqshi;
		}
		public void setQueqshi(String queqshi) {
			this.queqshi = queqshi;
		}
		public String getYingchuqTian() {
			return yingchuqTian;
		}
		public void setYingchuqTian(String yingchuqTian) {
			this.yingchuqTian = yingchuqTian;
		}
		public String getShichuqTian() {
			return shichuqTian;
		}
		public void setShichuqTian(String shichuqTian) {
			this.shichuqTian = shichuqTian;
		}
		public String getZhoumojiabanshi() {
			return zhoumojiabanshi;
		}
		public void setZhoumojiabanshi(String zhoumojiabanshi) {
			this.zhoumojiabanshi = zhoumojiabanshi;
		}
		
		
	}
	/**
	 * Two un-annotated text fields, so Gson reads them from keys matching their field names
	 * exactly.
	 */
	public static class TodayItem{
		private String shangbantime;
		private String xiabantime;
		public String getShangbantime() {
			return shangbantime;
		}
		public void setShangbantime(String shangbantime) {
			this.shangbantime = shangbantime;
		}
		public String getXiabantime() {
			return xiabantime;
		}
		public void setXiabantime(String xiabantime) {
			this.xiabantime = xiabantime;
		}
		
	}
	/**
	 * Returns the class's fixed serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
