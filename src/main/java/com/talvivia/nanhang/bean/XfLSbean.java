/*
 * Holds one transaction record from the list that XiaoFeiBean carries, with seven string fields
 * read by Gson from the annotated keys.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class XfLSbean {
	/**
	 * The date stays as the raw text from the JSON.
	 */
	@SerializedName("交易发生日期")
	private String exchangeTime;
	@SerializedName("子系统名称")
	private String childName;
	@SerializedName("交易类型")
	private String exchangeType;
	/**
	 * This field and the others are all String, so a JSON number arrives in its text form and any
	 * sum or comparison needs parsing by the caller, which must also allow for null when a key is
	 * absent.
	 */
	@SerializedName("交易额")
	private String exchangeNmber;
	@SerializedName("卡片余额")
	private String card_yu_e;
	@SerializedName("POS编号")
	private String exchangePos;
	@SerializedName("用卡次数")
	private String useCardNumber;

	public String getExchangeTime() {
		return exchangeTime;
	}

	public void setExchangeTime(String exchangeTime) {
		this.exchangeTime = exchangeTime;
	}

	public String getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(String exchangeType) {
		this.exchangeType = exchangeType;
	}

	public String getExchangeNmber() {
		return exchangeNmber;
	}

	public void setExchangeNmber(String exchangeNmber) {
		this.exchangeNmber = exchangeNmber;
	}

	public String getExchangePos() {
		return exchangePos;
	}

	public void setExchangePos(String exchangePos) {
		this.exchangePos = exchangePos;
	}

	public String getCard_yu_e() {
		return card_yu_e;
	}

	public void setCard_yu_e(String card_yu_e) {
		this.card_yu_e = card_yu_e;
	}

	public String getUseCardNumber() {
		return useCardNumber;
	}

	public void setUseCardNumber(String useCardNumber) {
		this.useCardNumber = useCardNumber;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

}
