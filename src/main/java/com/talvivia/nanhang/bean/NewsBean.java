/*
 * Plain text holder for a title, a date and a body, with getters and setters. The date stays a
 * String, so it is never parsed or checked.
 */
package com.talvivia.nanhang.bean;

public class NewsBean {
	private String NewsTitle;
	private String issuedate;
	private String NewsContent;
	
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
	public String getIssuedate() {
		return issuedate;
	}
	public void setIssuedate(String issuedate) {
		this.issuedate = issuedate;
	}
	public String getNewsContent() {
		return NewsContent;
	}
	public void setNewsContent(String newsContent) {
		NewsContent = newsContent;
	}
	
}
