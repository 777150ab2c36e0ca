/*
 * Passes dp-to-pixel conversion on to DensityUtils.dipTopx, with its rounding.
 */
package com.zaltatra.commonlib.utils;

import android.content.Context;

public class UiTool {

	public static int dip2px(Context context, float dp) {
		return DensityUtils.dipTopx(context, dp);
	}
}
