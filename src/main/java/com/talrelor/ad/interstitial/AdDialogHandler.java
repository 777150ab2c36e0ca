package com.talrelor.ad.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of the ad dialog: turns page and dialog events into its state and
 * AdListener reports.
 */
public class AdDialogHandler extends Handler {
	public static final int PAGE_LOADED = 1;
	/** obj: the error description. */
	public static final int PAGE_FAILED = 2;
	public static final int AD_CLICKED = 3;
	public static final int DISMISSED = 4;

	private InterstitialAdDialog ad;

	public AdDialogHandler(InterstitialAdDialog ad) {
		super(Looper.getMainLooper());
		this.ad = ad;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PAGE_LOADED:
			ad.pageLoaded = true;
			if (ad.dialog.isShowing()) {
				ad.setAdVisible(true);
			}
			break;
		case PAGE_FAILED:
			if (ad.listener != null) {
				ad.listener.onAdFailed((String) msg.obj);
			}
			break;
		case AD_CLICKED:
			if (ad.listener != null) {
				ad.listener.onAdClick();
			}
			break;
		case DISMISSED:
			ad.setAdVisible(false);
			if (ad.listener != null) {
				ad.listener.onAdDismissed();
			}
			break;
		}
	}
}
