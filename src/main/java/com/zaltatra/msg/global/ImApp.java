/*
 * An application subclass that, on start, puts the voice cache directory under the download
 * directory and creates the shared ImAppData. That data and the message queue handler are held in
 * static fields and are created lazily if requested before they exist.
 */
package com.zaltatra.msg.global;

import com.zaltatra.commonlib.ui.Applications;
import com.zaltatra.msg.handler.ImQuenDeal;

/**
 * 即时通讯
 */
public class ImApp extends Applications {

	private static ImAppData appData;
	private static ImQuenDeal msgQuenDeal;
	private static String ImVoiceDir = "";

	@Override
	public void onCreate() {
		super.onCreate();
		ImVoiceDir = getmSdcardDownloadDir() + "imcache/";
		appData = new ImAppData(getApplicationContext());
		initAccount();
	}

	public void initAccount() {

	}

	public static ImQuenDeal getMsgQuenDeal() {
		if (null == msgQuenDeal) {
			// Built from getmApp() on the first request and reused afterwards.
			msgQuenDeal = new ImQuenDeal(getmApp());
		}
		return msgQuenDeal;
	}

	public static ImAppData appData() {
		if (appData == null) {
			// Covers callers that ask before onCreate has assigned the field.
			appData = new ImAppData(getmApp());
		}
		return appData;
	}

	public static String getVoiceCacheDir() {
		return ImVoiceDir;
	}
}
