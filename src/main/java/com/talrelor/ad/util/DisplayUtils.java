/*
 * Caches the display's pixel width and height in static fields. The getters return 0 until init
 * runs, and afterwards keep the size read at that moment until init is called again.
 */
package com.talrelor.ad.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in px, read by init.
 */
public class DisplayUtils {
	private static int screenWidth;
	private static int screenHeight;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}
}
