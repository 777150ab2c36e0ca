/*
 * Holds one suggestion entry of a task as four strings read by Gson from the annotated keys;
 * TaskDataDetails keeps these in a list. The value in dealData stays as the raw text from the
 * JSON, unparsed, and any missing key leaves its field null.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class TaskSuggestion {
	@SerializedName("处理时间")
	private String dealData;
	@SerializedName("意见内容")
	private String yijianContent;
	@SerializedName("处理部门")
	private String dealbumen;
	@SerializedName("处理人")
	private String dealPerson;

	public String getDealData() {
		return dealData;
	}

	public void setDealData(String dealData) {
		this.dealData = dealData;
	}

	public String getDealbumen() {
		return dealbumen;
	}

	public void setDealbumen(String dealbumen) {
		this.dealbumen = dealbumen;
	}

	public String getDealPerson() {
		return dealPerson;
	}

	public void setDealPerson(String dealPerson) {
		this.dealPerson = dealPerson;
	}

	public String getYijianContent() {
		return yijianContent;
	}

	public void setYijianContent(String yijianContent) {
		this.yijianContent = yijianContent;
	}

}
