package com.talvivia.nanhang.bean;

/**
 * Home news row; keys are case-sensitive as in NewsBean ("issuedate" lowercase).
 */
public class TopNewsBean {
	private String NewsID;
	private String NewsTitle;
	private String issuedate;
	private String NewsImg;
	private String Point;

	public String getNewsID() {
		return NewsID;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public String getIssuedate() {
		return issuedate;
	}

	public String getNewsImg() {
		return NewsImg;
	}

	public String getPoint() {
		return Point;
	}
}
