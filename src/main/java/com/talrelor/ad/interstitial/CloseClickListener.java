/*
 * Routes a tap on the dialog's close view to the listener's onCloseClicked, the same path
 * AdWebChromeClient takes for window.close().
 */
package com.talrelor.ad.interstitial;

import android.view.View;

import com.talrelor.ad.listener.CustomDialogListener;

public class CloseClickListener implements View.OnClickListener {
	private CustomDialogListener listener;

	public CloseClickListener(CustomDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.onCloseClicked();
	}
}
