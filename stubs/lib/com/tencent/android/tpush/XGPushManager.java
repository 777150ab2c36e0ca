// Stand-in for the Tencent XG push SDK: registration answers on the main thread with this device's token; the bound account is kept in memory.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");
	private static String sAccount;

	public static void registerPush(Context context, XGIOperateCallback callback) {
		answer(callback);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		// "*" registers the device without binding an account
		if (!"*".equals(account)) sAccount = account;
		answer(callback);
	}

	public static void delAccount(Context context, String account, XGIOperateCallback callback) {
		if (account != null && account.equals(sAccount)) sAccount = null;
		answer(callback);
	}

	private static void answer(final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) callback.onSuccess(TOKEN, 0);
			}
		});
	}
}
