/*
 * Holds three strings read by Gson from the annotated keys, with no logic beyond the accessors.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class XueNianBean {
	@SerializedName("学期ID")
	private String XueQiId;
	@SerializedName("学期名称")
	private String XueQiName;
	@SerializedName("当前学期")
	private String NowXueQi;

	public String getXueQiId() {
		return XueQiId;
	}

	public void setXueQiId(String xueQiId) {
		// The fields start with capitals, so parameter names differ by case and the assignment
		// needs no this prefix.
		XueQiId = xueQiId;
	}

	public String getXueQiName() {
		return XueQiName;
	}

	public void setXueQiName(String xueQiName) {
		XueQiName = xueQiName;
	}

	public String getNowXueQi() {
		return NowXueQi;
	}

	public void setNowXueQi(String nowXueQi) {
		NowXueQi = nowXueQi;
	}
	
}
