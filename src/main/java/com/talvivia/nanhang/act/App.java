/*
 * Application entry point that runs only in a non-duplicate launch. It keeps itself in a static
 * field, starts the IM message service, and initializes the Baidu map SDK, screen config, location
 * server, app data, bitmap cache and device id. It then copies package version info into static
 * fields and requests offline messages. Other code reaches the instance through getSelf() and the
 * static fields, so these hold values only after onCreate has run in a process that did not return
 * early. A TestMainActivity handler can be registered here so messages for MainActivity can be
 * routed through the application.
 */
package com.talvivia.nanhang.act;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.SDKInitializer;
import com.zaltatra.msg.activity.ImMsgActivity;
import com.zaltatra.msg.communication.ImMsgService;
import com.zaltatra.msg.handler.ImMsgHandler;
import com.talvivia.nanhang.utils.AccountUtils;
import com.talvivia.nanhang.utils.AppData;
import com.xc.lib.layout.ScreenConfig;
import com.xc.lib.utils.AppMutilsLaunch;
import com.xc.lib.xutils.BitmapUtils;

import java.util.List;

@SuppressWarnings("deprecation")
public class App extends AppParent {

	/**
	 * Null until setMyHandler is called, so callers of getMyHandler must handle null.
	 */
	private TestMainActivity.myHandler myHandler= null;

	/**
	 * 系统handler 用来送MainActivity的 消息的句柄
	 * @return
	 */
	public TestMainActivity.myHandler getMyHandler() {
		return myHandler;
	}

	public void setMyHandler(TestMainActivity.myHandler myHandler) {
		this.myHandler = myHandler;
	}

	public static App self;

	public static String KEY = "iVBORw0KGgoAAAANSCAYAAABzenr0AAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8xjwv8YddQUAAAAAXNSR0IAr0I";

	private AppData appData;
	public static int versionCode;
	public static String versionName;
	public static String pkg;
	public static String imei = "";

	public static boolean isStart = false;

	public BitmapUtils bitmaps;

	@Override
	public void onCreate() {
		// When AppMutilsLaunch.isMutil is true, everything below is skipped, including
		// super.onCreate and the parent's preference setup, and getSelf() stays null.
		if(AppMutilsLaunch.isMutil(this, "com.talvivia.nanhang")) return;
		// Assigned before super.onCreate so getSelf() already returns this instance while the
		// parent chain's onCreate runs.
		self = this;
		super.onCreate();
		startMainService(self);

		SDKInitializer.initialize(this);
		ScreenConfig.init(this);
		BDLocationServer.getInstance(this);
		appData = new AppData(this);
		initData(this);
		// A failed lookup is only printed; versionCode then stays 0 and versionName and pkg stay
		// null.
		try {
			PackageInfo mInfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			versionCode = mInfo.versionCode;
			versionName = mInfo.versionName;
			pkg = mInfo.packageName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		getOfflineMsgs();
	}

	private void initData(Context context) {
		// The bitmap cache lives in the download directory from getmSdcardDownloadDir plus
		// "/cache".
		bitmaps = new BitmapUtils(this, getmSdcardDownloadDir() + "/cache");
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Overwrites the empty-string default with whatever getDeviceId returns, null included.
		imei = manager.getDeviceId();
	}

	public void getOfflineMsgs() {
		ImMsgActivity.getOfflineMsgs(this, ImMsgHandler.getInstance(this));
	}

	public BitmapUtils getLoader() {
		return bitmaps;
	}

	public static App getSelf() {
		return self;
	}

	public static void startMainService(Context context) {
		Intent intent = new Intent(context, ImMsgService.class);
		context.startService(intent);
	}

	/**
	 * Depends on onCreate having set self, because the id is read through AccountUtils using the
	 * application instance.
	 */
	public static String getLoginUserId() {
		return AccountUtils.getUserId(getSelf());
	}

	public static void stopMainService(Context context){
		Intent intent = new Intent(context, ImMsgService.class);
		context.stopService(intent);
	}
	/**
	 * 判断当前进程是否application的主进程
	 */
	public boolean isMainProcess() {
		// Scans the running processes for one with this pid whose name equals the package name. A
		// secondary process of the same app matches the pid but has a different process name, so
		// it yields false.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName(); // 包名
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

}
