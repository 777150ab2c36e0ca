package com.zaltatra.commonlib.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zaltatra.commonlib.R;
import com.zaltatra.commonlib.utils.web.WebUtil;

/**
 * Web page screen: title bar and a wrapped web view. initTitleBar runs inside onCreate, after the
 * layout is set; subclasses load their page into mWebView.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_simple);
		mWebView = (WebView) findViewById(R.id.webview);
		WebUtil.wrapWebView(mWebView, (ProgressBar) findViewById(R.id.progressBar));
		initTitleBar();
	}

	protected abstract void initTitleBar();

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
