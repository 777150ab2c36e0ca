/*
 * Forwards debug, info, error, verbose and warning messages to AppLog while the shared flag is on.
 * The one-argument forms use the default tag.
 */
package com.talvivia.nanhang.utils;

import com.zaltatra.commonlib.utils.AppLog;

public class SysDebug {
	private static String tag = "xxb";
	private static boolean isDeBug = true;

	public static void d(String tag, String info) {
		if (isDeBug)
			AppLog.LogD(tag, info);
	}

	public static void i(String tag, String info) {
		if (isDeBug)
			AppLog.LogI(tag, info);
	}

	public static void e(String tag, String info) {
		if (isDeBug)
			AppLog.LogE(tag, info);
	}

	public static void v(String tag, String info) {
		if (isDeBug)
			AppLog.LogV(tag, info);
	}

	public static void w(String tag, String info) {
		if (isDeBug)
			AppLog.LogW(tag, info);
	}

	public static void d(String info) {
		d(tag, info);
	}

	public static void i(String info) {
		i(tag, info);
	}

	public static void e(String info) {
		e(tag, info);
	}

	public static void v(String info) {
		v(tag, info);
	}

	public static void w(String info) {
		w(tag, info);
	}

	/**
	 * Turns logging off for the whole process by clearing the static flag. No method here sets it
	 * back to true.
	 */
	public static void closeLog() {
		isDeBug = false;
	}
}
