/*
 * Gson holder for one exam row. All six fields are text bound to the keys in their
 * @SerializedName. Several start with capitals, so their setters assign without `this`.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class QueryExamBean {


	@SerializedName("姓名")
	private String ExamineeName;
	@SerializedName("考试时间")
	private String ExamTime;
	/**
	 * A second time value from its own key. Both times are kept as unparsed text, so the two may
	 * differ in format.
	 */
	@SerializedName("教务考试时间")
	private String JWC_ExamTime;
	@SerializedName("班级")
	private String banji;
	@SerializedName("考试地点")
	private String ExamArea;
	@SerializedName("课程名称")
	private String kecName;

	public String getExamTime() {
		return ExamTime;
	}
	public void setExamTime(String examTime) {
		ExamTime = examTime;
	}
	public String getJWC_ExamTime() {
		return JWC_ExamTime;
	}
	public void setJWC_ExamTime(String jWC_ExamTime) {
		JWC_ExamTime = jWC_ExamTime;
	}
	public String getBanji() {
		return banji;
	}
	public void setBanji(String banji) {
		this.banji = banji;
	}
	public String getExamArea() {
		return ExamArea;
	}
	public void setExamArea(String examArea) {
		ExamArea = examArea;
	}
	public String getExamineeName() {
		return ExamineeName;
	}
	public void setExamineeName(String examineeName) {
		ExamineeName = examineeName;
	}
	public String getKecName() {
		return kecName;
	}
	public void setKecName(String kecName) {
		this.kecName = kecName;
	}
	
}
