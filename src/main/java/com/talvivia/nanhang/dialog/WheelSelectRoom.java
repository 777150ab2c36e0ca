/*
 * Classroom picker: setRoomdata passes the String array unchanged to the inherited setSignData of
 * WheelSelectData.
 */
package com.talvivia.nanhang.dialog;

import android.content.Context;

/**
 * Classroom picker.
 */
public class WheelSelectRoom extends WheelSelectData {

	public WheelSelectRoom(Context context) {
		super(context);
	}

	public void setRoomdata(String[] data) {
		setSignData(data);
	}
}
