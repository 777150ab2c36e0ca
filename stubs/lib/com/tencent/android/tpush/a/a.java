// Stand-in for the Tencent XG push SDK's internal logger, as called by service/c/j.java.
package com.tencent.android.tpush.a;

import android.util.Log;

public class a {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
