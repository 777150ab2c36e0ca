/*
 * Gson data holder for seven text values, each bound to the JSON key in its @SerializedName and
 * exposed through a getter and setter. Every field is a String, so values come through as text and
 * callers must parse them before any arithmetic.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class ECardUserInfoBean {
	@SerializedName("姓名")
	private String userName;
	@SerializedName("帐号")
	private String userCode;
	@SerializedName("是否需要补写卡信息")
	private String isBuxie;
	
	@SerializedName("银行帐号")
	private String bankCode;
	/**
	 * A JSON number such as 12.50 reaches this String field as the text "12.50", so no float
	 * rounding happens until a caller parses it.
	 */
	@SerializedName("卡内余额")
	private String cardYue;
	@SerializedName("上次过渡余额")
	private String preYue;
	@SerializedName("当前过渡余额")
	private String currentYue;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getIsBuxie() {
		return isBuxie;
	}
	public void setIsBuxie(String isBuxie) {
		this.isBuxie = isBuxie;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getCardYue() {
		return cardYue;
	}
	public void setCardYue(String cardYue) {
		this.cardYue = cardYue;
	}
	public String getPreYue() {
		return preYue;
	}
	public void setPreYue(String preYue) {
		this.preYue = preYue;
	}
	public String getCurrentYue() {
		return currentYue;
	}
	public void setCurrentYue(String currentYue) {
		this.currentYue = currentYue;
	}
	
}
