package com.zaltatra.commonlib.utils.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Sets up a web view: JavaScript and DOM storage on, links open inside it, and the progress bar
 * (may be null) shows loading progress and hides at 100.
 */
public class WebUtil {

	public static void wrapWebView(WebView webView, ProgressBar progressBar) {
		wrapWebView(null, webView, progressBar);
	}

	/** With an activity, links that are not http(s) (tel:, mailto:, ...) go to the system. */
	public static void wrapWebView(final Activity activity, WebView webView, final ProgressBar progressBar) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (activity != null && !url.startsWith("http")) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressBar != null) {
					progressBar.setProgress(newProgress);
					progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
}
