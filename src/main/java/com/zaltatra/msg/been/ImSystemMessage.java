/*
 * Holds a system push as an xutils row in t_system_msg and as Gson-mapped JSON. Title, link and
 * icon are added to the base message fields.
 */
package com.zaltatra.msg.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xc.lib.xutils.db.annotation.Column;
import com.xc.lib.xutils.db.annotation.Table;

/**
 * System push of a server-defined type. JSON keys: title, url, icon_url (plus msg_type, content,
 * create_time from ImBaseMessage).
 */
@Table(name = "t_system_msg")
public class ImSystemMessage extends ImBaseMessage {
	private static final long serialVersionUID = -3312270383627101745L;

	/**
	 * Column name and JSON key are the same for each field, icon_url included.
	 */
	@Column(column = "title")
	@SerializedName("title")
	@Expose
	private String title;

	@Column(column = "url")
	@SerializedName("url")
	@Expose
	private String url;

	@Column(column = "icon_url")
	@SerializedName("icon_url")
	@Expose
	private String iconUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
