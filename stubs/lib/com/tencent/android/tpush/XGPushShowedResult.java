// Stand-in for the Tencent XG push SDK: a notification the SDK has shown, as handed to XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {

	private final Intent mIntent;

	XGPushShowedResult(Intent intent) {
		mIntent = intent;
	}

	public String getTitle() {
		return mIntent.getStringExtra("title");
	}

	public String getContent() {
		return mIntent.getStringExtra("content");
	}

	/** The activity class name (action type 1) or the URL (action type 2) the notification opens. */
	public String getActivity() {
		return mIntent.getStringExtra("activity");
	}

	public int getNotificationActionType() {
		return mIntent.getIntExtra("action_type", 1);
	}
}
