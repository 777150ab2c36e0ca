// Stand-in for the com.xc.lib utils: system information.
package com.xc.lib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {
	/** Class name of the activity on top of the running task, or null when it is not known. */
	public static String getTopActivityName(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null)
				return tasks.get(0).topActivity.getClassName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
