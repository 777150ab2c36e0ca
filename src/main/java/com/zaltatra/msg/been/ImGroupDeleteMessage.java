/*
 * Holds a group notice as an xutils row in t_delete_msg and as Gson-mapped JSON. Column names and
 * JSON keys match field names.
 */
package com.zaltatra.msg.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xc.lib.xutils.db.annotation.Column;
import com.xc.lib.xutils.db.annotation.Table;

/**
 * Notice that a group was dissolved (94) or that a user was removed from it (95).
 */
@Table(name = "t_delete_msg")
public class ImGroupDeleteMessage extends ImBaseMessage {
	private static final long serialVersionUID = 6062817735542140934L;

	/**
	 * userCode and userName have only setters here, so they are written by parsing or by callers
	 * but never read back through this class.
	 */
	@Column(column = "userCode")
	@SerializedName("userCode")
	@Expose
	private String userCode;

	@Column(column = "userName")
	@SerializedName("userName")
	@Expose
	private String userName;

	/**
	 * groupName supplies the fallback line built by ImSecondGroupDeleteMsgAdapter when content is
	 * empty.
	 */
	@Column(column = "groupCode")
	@SerializedName("groupCode")
	@Expose
	private String groupCode;

	@Column(column = "groupName")
	@SerializedName("groupName")
	@Expose
	private String groupName;

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
