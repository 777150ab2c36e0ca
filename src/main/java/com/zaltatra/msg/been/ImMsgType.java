/*
 * Holds one message type mapped from JSON. Each field is bound to a snake_case key through
 * SerializedName.
 */
package com.zaltatra.msg.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message type from getMsgType: {"msg_type":int,"msg_name":"...","icon_url":"..."}.
 */
public class ImMsgType {
	/**
	 * There are no Column annotations here, so this class carries only the JSON mapping.
	 */
	@SerializedName("msg_type")
	@Expose
	private int type;
	@SerializedName("msg_name")
	@Expose
	private String msgName;
	@SerializedName("icon_url")
	@Expose
	private String iconUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsgName() {
		return msgName;
	}

	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
