package com.talvivia.nanhang.bean;

/**
 * One article of an OA column list; field names are the JSON keys.
 */
public class AnnouncementBean {
	private String articleId;
	private String articleTitle;
	private String articleAuthor;
	private String articleTime;
	private String articleClick;
	private String columnName;

	public String getArticleId() {
		return articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getArticleAuthor() {
		return articleAuthor;
	}

	public String getArticleTime() {
		return articleTime;
	}

	public String getArticleClick() {
		return articleClick;
	}

	public String getColumnName() {
		return columnName;
	}
}
