/*
 * Gson holder for an id and a name, both text and bound to the keys in their @SerializedName. The
 * capitalized name field is assigned without `this` in its setter.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class JiaoXueLouBean {

	@SerializedName("教学楼ID")
	private String jiaoxueId;
	@SerializedName("教学楼名称")
	private String JiaoxueName;
	
	public String getJiaoxueId() {
		return jiaoxueId;
	}
	public void setJiaoxueId(String jiaoxueId) {
		this.jiaoxueId = jiaoxueId;
	}
	public String getJiaoxueName() {
		return JiaoxueName;
	}
	public void setJiaoxueName(String jiaoxueName) {
		JiaoxueName = jiaoxueName;
	}
	
}
