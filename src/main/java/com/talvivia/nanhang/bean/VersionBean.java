package com.talvivia.nanhang.bean;

/**
 * Newest app version: ver is the version code as text.
 */
public class VersionBean {
	private String ver;
	private String verName;
	private String url;

	public String getVer() {
		return ver;
	}

	public String getVerName() {
		return verName;
	}

	public String getUrl() {
		return url;
	}
}
