package com.talrelor.ad.listener;

/**
 * Events of an ad view.
 */
public interface AdListener {
	/** The loaded ad page became visible. */
	void onAdShow();

	void onAdClick();

	void onAdFailed(String reason);

	void onAdDismissed();
}
