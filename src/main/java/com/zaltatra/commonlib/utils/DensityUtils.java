/*
 * Converts dp to pixels: 3 dp at density 1.5 is 4.5 + 0.5, truncated to 5.
 */
package com.zaltatra.commonlib.utils;

import android.content.Context;

public class DensityUtils {

	/** dp to px, rounded. */
	public static int dipTopx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
