// Stand-in for the Tencent XG push SDK: the app's push receiver base; the SDK's service tells it of each notification it shows by a broadcast.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	/** What the SDK's service does after showing a notification: the app's receiver gets it. */
	public static void showNotification(Context context, String title, String content, String activity, int actionType) {
		context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName()).putExtra("title", title)
				.putExtra("content", content).putExtra("activity", activity).putExtra("action_type", actionType));
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_FEEDBACK.equals(intent.getAction())) onNotifactionShowedResult(context, new XGPushShowedResult(intent));
	}

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
