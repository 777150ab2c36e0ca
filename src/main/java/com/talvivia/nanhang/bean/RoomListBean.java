/*
 * Pairs one string with a list of RoomBean objects, both parsed by Gson from the annotated keys.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomListBean implements Serializable{

	/**
	 * Fixed so serialized instances stay readable after compatible class changes; the list
	 * elements serialize through RoomBean.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("教学楼")
	private String jiaoxuelou;
	@SerializedName("教室列表")
	private List<RoomBean> roombean;
	
	public String getJiaoxuelou() {
		return jiaoxuelou;
	}
	public void setJiaoxuelou(String jiaoxuelou) {
		this.jiaoxuelou = jiaoxuelou;
	}
	public List<RoomBean> getRoombean() {
		return roombean;
	}
	public void setRoombean(List<RoomBean> roombean) {
		this.roombean = roombean;
	}
	
	
}
