/*
 * Forwards the ad page's WebView events to the dialog's handler as messages. A finished page
 * counts as loaded only when no error arrived since it started. Every link navigation is reported
 * as a click, then handed to the system as an ACTION_VIEW intent, so the ad page itself never
 * navigates.
 */
package com.talrelor.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrelor.ad.interstitial.AdDialogHandler;
import com.talrelor.ad.listener.CustomDialogListener;

/**
 * Ad page client: reports load and failure to the dialog's handler; a link followed from the ad
 * is a click, opened outside in the system browser.
 */
public class AdWebViewClient extends WebViewClient {
	private Activity activity;
	private CustomDialogListener listener;
	/**
	 * Set by onReceivedError and cleared at each page start. It keeps a finish that follows an
	 * error from being reported as a loaded page.
	 */
	private boolean failed;

	public AdWebViewClient(Activity activity, CustomDialogListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		failed = false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!failed) {
			listener.getHandler().sendEmptyMessage(AdDialogHandler.PAGE_LOADED);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		listener.getHandler().obtainMessage(AdDialogHandler.PAGE_FAILED, description).sendToTarget();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		listener.getHandler().sendEmptyMessage(AdDialogHandler.AD_CLICKED);
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true stops the WebView from loading the URL itself, even when starting the
		// activity threw.
		return true;
	}
}
