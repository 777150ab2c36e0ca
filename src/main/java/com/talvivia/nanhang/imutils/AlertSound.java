/*
 * Process-wide singleton that plays the device's default notification ringtone each time
 * receiveMsg is called.
 */
package com.talvivia.nanhang.imutils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Plays the system notification sound when a chat message arrives.
 */
public class AlertSound {
	private static AlertSound instance;
	private Context context;

	private AlertSound(Context context) {
		// Keeping the application context means the static instance holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized AlertSound getInstance(Context context) {
		if (instance == null)
			instance = new AlertSound(context);
		return instance;
	}

	public void receiveMsg() {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone may return null when no sound is available, and then nothing plays.
		if (ringtone != null)
			ringtone.play();
	}
}
