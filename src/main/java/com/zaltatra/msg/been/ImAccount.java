package com.zaltatra.msg.been;

import android.text.TextUtils;

/**
 * The IM account. Its id ("user@domain") is set from the login preferences on every
 * ImAppData.getmAccount().
 */
public class ImAccount {
	private String id;
	private int lng;
	private int lat;

	/** Logged in when the id carries a user name, i.e. is not "@" or "@domain". */
	public static boolean isLogin(String id) {
		return !TextUtils.isEmpty(id) && !id.startsWith("@");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getLng() {
		return lng;
	}

	public int getLat() {
		return lat;
	}

	/** The user part of the id. */
	public String getUserName() {
		if (id == null) return "";
		int at = id.indexOf('@');
		return at < 0 ? id : id.substring(0, at);
	}

	public String getHeadUrl() {
		return "";
	}
}
