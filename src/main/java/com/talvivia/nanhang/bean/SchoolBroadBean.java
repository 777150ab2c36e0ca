/*
 * Name and time of one entry; ShcoolBroadAdapter shows them as its two row texts.
 */
package com.talvivia.nanhang.bean;

public class SchoolBroadBean {
	private String name;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
