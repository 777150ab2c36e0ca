package com.talrelor.ad.interstitial;

import android.view.View;

/**
 * One countdown second: shows the seconds left and runs again a second later; at zero the
 * countdown hides and the dialog closes.
 */
public class CountdownRunnable implements Runnable {
	private InterstitialAdDialog ad;

	public CountdownRunnable(InterstitialAdDialog ad) {
		this.ad = ad;
	}

	@Override
	public void run() {
		ad.countdownSeconds--;
		if (ad.countdownSeconds > 0) {
			ad.countdownText.setText(String.valueOf(ad.countdownSeconds));
			ad.mainHandler.postDelayed(this, 1000);
		} else {
			ad.countdownText.setVisibility(View.GONE);
			ad.dialog.dismiss();
		}
	}
}
