package com.talrelor.ad.listener;

import android.os.Handler;

/**
 * What the ad dialog offers to its web clients and listeners.
 */
public interface CustomDialogListener {
	void loadUrl(String url);

	void onCloseClicked();

	void cancelCountdown();

	/** Main-thread handler taking the AdDialogHandler messages. */
	Handler getHandler();
}
