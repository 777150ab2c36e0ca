// Stand-in for the com.xc.lib layout helpers: screen size in pixels.
package com.xc.lib.layout;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenConfig {
	public static int SCRREN_W;
	public static int SCRREN_H;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		SCRREN_W = dm.widthPixels;
		SCRREN_H = dm.heightPixels;
	}
}
