// Stand-in for the com.xc.lib utils: tells a secondary process of the app from the main one.
package com.xc.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class AppMutilsLaunch {
	/** True when this process is known and its name is not mainProcessName. */
	public static boolean isMutil(Context context, String mainProcessName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : list)
				if (info.pid == pid) return info.processName != null && !info.processName.equals(mainProcessName);
		}
		return false;
	}
}
