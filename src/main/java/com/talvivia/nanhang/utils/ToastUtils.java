/*
 * Shows a short-duration toast with the given text in one call.
 */
package com.talvivia.nanhang.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
