/*
 * Gson holder for one transition and its target node. Four values are text and one is a primitive
 * int, each bound to the key in its @SerializedName, with plain getters and setters.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class NodeBean {
	@SerializedName("迁移线Id")
	private String removalId;
	@SerializedName("迁移线名称")
	private String removalName;
	/**
	 * As an int, a missing key gives 0, and a fractional value like 1.5 makes Gson reject the
	 * whole response.
	 */
	@SerializedName("并发标识")
	private int binfabiaoshi;
	@SerializedName("节点Id")
	private String NodeId;
	@SerializedName("节点名称")
	private String jiedianName;
	public String getRemovalId() {
		return removalId;
	}
	public void setRemovalId(String removalId) {
		this.removalId = removalId;
	}
	public String getRemovalName() {
		return removalName;
	}
	public void setRemovalName(String removalName) {
		this.removalName = removalName;
	}
	public int getBinfabiaoshi() {
		return binfabiaoshi;
	}
	public void setBinfabiaoshi(int binfabiaoshi) {
		this.binfabiaoshi = binfabiaoshi;
	}
	public String getNodeId() {
		return NodeId;
	}
	public void setNodeId(String nodeId) {
		NodeId = nodeId;
	}
	public String getJiedianName() {
		return jiedianName;
	}
	public void setJiedianName(String jiedianName) {
		this.jiedianName = jiedianName;
	}
	
}
