/*
 * Wraps an XWheelSelect. setSignData supplies the rows, and show opens the picker at a row index.
 * setCallback adapts the int[] result by passing on only element 0, so picking row 3 arrives as 3.
 */
package com.talvivia.nanhang.dialog;

import android.content.Context;

import com.zaltatra.commonlib.common.Callback;

/**
 * One-wheel picker reporting the picked row as an Integer; built on XWheelSelect.
 */
public class WheelSelectData {
	private XWheelSelect select;

	public WheelSelectData(Context context) {
		select = new XWheelSelect(context, true);
	}

	public void setSignData(String[] data) {
		select.setSignData(data);
	}

	public void setCallback(final Callback<Integer> callback) {
		select.setCallback(new Callback<int[]>() {
			@Override
			public void onSuccess(int[] value) {
				callback.onSuccess(value[0]);
			}
		});
	}

	public void show(int index) {
		select.show(index);
	}
}
