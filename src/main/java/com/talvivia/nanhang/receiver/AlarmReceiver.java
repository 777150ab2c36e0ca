package com.talvivia.nanhang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvivia.nanhang.act.App;

/**
 * Once a minute (TIME_TICK) makes sure the IM service is running; starting a running service
 * does nothing.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		App.startMainService(context);
	}
}
