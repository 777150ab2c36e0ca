package com.zaltatra.commonlib.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Base application: the running instance, the open activities and the app's folders on the SD
 * card (each ends with "/" and is created on first use).
 */
public class Applications extends Application {
	private static Applications mApp;
	private final List<Activity> mActivities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
	}

	public static Applications getmApp() {
		return mApp;
	}

	/** Keeps the activity; finishing ones are dropped on each call. */
	public void addActivity(Activity activity) {
		for (Iterator<Activity> it = mActivities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		mActivities.add(activity);
	}

	public static String getmSdcardAppDir() {
		String name = mApp == null ? "app" : mApp.getPackageName();
		return dir(Environment.getExternalStorageDirectory().getPath() + "/" + name + "/");
	}

	public static String getmSdcardDownloadDir() {
		return dir(getmSdcardAppDir() + "download/");
	}

	private static String dir(String path) {
		new File(path).mkdirs();
		return path;
	}
}
