/*
 * Holds one group list entry, filled only by reflection since it has no setters.
 */
package com.zaltatra.msg.been;

/**
 * One row of getGroupList: {"groupCode":long,"groupName":"..."}.
 */
public class ImGroupItemBean {
	private long groupCode;
	private String groupName;

	public long getGroupCode() {
		return groupCode;
	}

	public String getGroupName() {
		return groupName;
	}
}
