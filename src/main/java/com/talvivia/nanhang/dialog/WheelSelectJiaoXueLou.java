/*
 * Building picker: setData passes the given String array unchanged to setSignData, which it
 * inherits from WheelSelectData.
 */
package com.talvivia.nanhang.dialog;

import android.content.Context;

/**
 * Teaching-building picker.
 */
public class WheelSelectJiaoXueLou extends WheelSelectData {

	public WheelSelectJiaoXueLou(Context context) {
		super(context);
	}

	public void setData(String[] data) {
		setSignData(data);
	}
}
