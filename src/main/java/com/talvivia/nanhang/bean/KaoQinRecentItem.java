/*
 * Gson holder for three text values. The same three parenthesized keys also appear on
 * KaoqinInfoBean.LastmonthItem, so one JSON object can fill either class. Values stay as strings,
 * unit suffix in the key and all.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class KaoQinRecentItem {
	@SerializedName("白班(时)")
	private String baiban;
	@SerializedName("应出勤(天)")
	private String yingxhuqin;
	@SerializedName("实出勤(天)")
	private String shichuqin;
	public String getBaiban() {
		return baiban;
	}
	public void setBaiban(String baiban) {
		this.baiban = baiban;
	}
	public String getYingxhuqin() {
		return yingxhuqin;
	}
	public void setYingxhuqin(String yingxhuqin) {
		this.yingxhuqin = yingxhuqin;
	}
	public String getShichuqin() {
		return shichuqin;
	}
	public void setShichuqin(String shichuqin) {
		this.shichuqin = shichuqin;
	}
	
}
