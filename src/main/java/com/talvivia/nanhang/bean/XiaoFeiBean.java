/*
 * Wraps the transaction list that Gson reads from the single annotated key; the list is null if
 * that key is absent.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XiaoFeiBean {
	@SerializedName("交易流水列表")
	private List<XfLSbean> ls;

	public List<XfLSbean> getLs() {
		return ls;
	}

	public void setLs(List<XfLSbean> ls) {
		this.ls = ls;
	}
	
}
