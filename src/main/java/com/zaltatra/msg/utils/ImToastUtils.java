/*
 * Shows a short Toast with the given text on the given context.
 */
package com.zaltatra.msg.utils;

import android.content.Context;
import android.widget.Toast;

public class ImToastUtils {
	public static void show(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
