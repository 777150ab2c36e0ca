/*
 * Lets callers check connectivity without holding a NetChecker; each call asks
 * NetChecker.getInstance() and returns its answer unchanged.
 */
package com.zaltatra.commonlib.utils.netstate;

import android.content.Context;

import com.zaltatra.commonlib.common.NetChecker;

/**
 * Static forms of NetChecker's checks.
 */
public class NetWorkUtil {

	public static boolean isNetworkConnected(Context context) {
		return NetChecker.getInstance().isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		return NetChecker.getInstance().isWifiAvailable(context);
	}
}
