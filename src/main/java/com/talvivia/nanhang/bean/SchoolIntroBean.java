package com.talvivia.nanhang.bean;

/**
 * School introduction; NewsContent is HTML, keyed like NewsBean.
 */
public class SchoolIntroBean {
	private String NewsContent;

	public String getNewsContent() {
		return NewsContent;
	}
}
