package com.talvivia.nanhang.utils;

import android.content.Context;

import com.zaltatra.commonlib.widget.ETPullToRefresh;

public class Utils {

	public static String getStringForRes(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * null becomes "".
	 */
	public static String getValueRemoveNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * The pull-to-refresh list helpers of commonlib under the app's name.
	 */
	public static class PullListViewUtils extends ETPullToRefresh.PullListViewUtils {
	}
}
