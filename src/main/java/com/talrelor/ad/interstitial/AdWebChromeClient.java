package com.talrelor.ad.interstitial;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talrelor.ad.listener.CustomDialogListener;

/**
 * A window.close() of the ad page counts as a click on the close button.
 */
public class AdWebChromeClient extends WebChromeClient {
	private CustomDialogListener listener;

	public AdWebChromeClient(CustomDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCloseWindow(WebView window) {
		listener.onCloseClicked();
	}
}
