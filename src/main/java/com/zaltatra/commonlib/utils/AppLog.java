/*
 * Forwards messages to android.util.Log at debug, error, info, verbose and warning levels.
 */
package com.zaltatra.commonlib.utils;

import android.util.Log;

/**
 * Log wrapper; the one-argument forms use the tag "AppLog".
 */
public class AppLog {
	private static final String TAG = "AppLog";

	public static void LogD(String msg) {
		LogD(TAG, msg);
	}

	public static void LogE(String msg) {
		LogE(TAG, msg);
	}

	public static void LogD(String tag, String msg) {
		// String.valueOf prints a null message as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void LogI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void LogV(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void LogW(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
