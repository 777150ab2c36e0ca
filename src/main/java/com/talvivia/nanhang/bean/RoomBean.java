/*
 * Gson data holder for one room record, filled from the JSON keys in the annotations rather than
 * from the Java names; RoomListBean holds a list of these.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomBean implements Serializable{
	@SerializedName("教学楼ID")
	private String jiaoshilouId;
	@SerializedName("教室名称")
	private String roomName;
	/**
	 * An int field, like the one below: a missing key leaves 0, which looks the same as a real
	 * zero, and a value that cannot be read as a number makes parsing fail.
	 */
	@SerializedName("座位数")
	private int zuoweinum;
	@SerializedName("校区名称")
	private String xiaoquName;
	@SerializedName("教学楼名称")
	private String jiaoxuelouName;
	@SerializedName("有效座位数")
	private int youxiaozuoweinum;
	
	public String getJiaoshilouId() {
		return jiaoshilouId;
	}

	public void setJiaoshilouId(String jiaoshilouId) {
		this.jiaoshilouId = jiaoshilouId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getZuoweinum() {
		return zuoweinum;
	}

	public void setZuoweinum(int zuoweinum) {
		this.zuoweinum = zuoweinum;
	}

	public String getXiaoquName() {
		return xiaoquName;
	}

	public void setXiaoquName(String xiaoquName) {
		this.xiaoquName = xiaoquName;
	}

	public String getJiaoxuelouName() {
		return jiaoxuelouName;
	}

	public void setJiaoxuelouName(String jiaoxuelouName) {
		this.jiaoxuelouName = jiaoxuelouName;
	}

	public int getYouxiaozuoweinum() {
		return youxiaozuoweinum;
	}

	public void setYouxiaozuoweinum(int youxiaozuoweinum) {
		this.youxiaozuoweinum = youxiaozuoweinum;
	}

}
