/*
 * Holds one campus as parsed by Gson. The SerializedName annotations map the Chinese JSON keys
 * onto the two fields.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 校区, keyed like JiaoXueLouBean.
 */
public class CampusBean {
	@SerializedName("校区ID")
	private String xiaoquId;
	@SerializedName("校区名称")
	private String xiaoquName;

	public String getXiaoquId() {
		return xiaoquId;
	}

	public String getXiaoquName() {
		return xiaoquName;
	}
}
