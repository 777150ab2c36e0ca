/*
 * Read-only pair of uid and name; nothing shown here sets them.
 */
package com.talvivia.nanhang.bean;

public class SearchUserBean {
	private String uid;
	private String name;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}
}
