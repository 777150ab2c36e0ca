/*
 * Whatever closes the dialog, including CountdownRunnable at zero, the countdown is cancelled
 * first. DISMISSED is then queued to the main-thread handler, which hides the ad and notifies the
 * AdListener.
 */
package com.talrelor.ad.interstitial;

import android.content.DialogInterface;

import com.talrelor.ad.listener.CustomDialogListener;

/**
 * On dismiss the countdown stops and the dismissal is reported.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
	private CustomDialogListener listener;

	public DialogDismissListener(CustomDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		listener.cancelCountdown();
		listener.getHandler().sendEmptyMessage(AdDialogHandler.DISMISSED);
	}
}
