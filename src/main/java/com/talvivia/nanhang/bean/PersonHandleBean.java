/*
 * Gson holder for three text values naming a handler, each bound to the key in its @SerializedName
 * and exposed through a plain getter and setter.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class PersonHandleBean{
	@SerializedName("处理人Id")
	private String personHandleId;
	@SerializedName("处理人名称")
	private String handleName;
	@SerializedName("处理人组织机构")
	private String zuzhijigou;
	
	public String getPersonHandleId() {
		return personHandleId;
	}
	public void setPersonHandleId(String personHandleId) {
		this.personHandleId = personHandleId;
	}
	public String getHandleName() {
		return handleName;
	}
	public void setHandleName(String handleName) {
		this.handleName = handleName;
	}
	public String getZuzhijigou() {
		return zuzhijigou;
	}
	public void setZuzhijigou(String zuzhijigou) {
		this.zuzhijigou = zuzhijigou;
	}
	
}
