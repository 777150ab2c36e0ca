/*
 * Opens a URL in an in-app WebView with extra request headers. onCreate reads the extras and sets
 * up the title bar and the optional close button. PanduanShijian then decides whether the token
 * must be refreshed before goTo loads the page. The toMain flag is applied in finish, so leaving
 * through finish starts TestMainActivity first; that covers the close button and a back press with
 * no history left.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.web.WebUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.act.TestMainActivity;
import com.talvivia.nanhang.utils.AccountUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app browser. Extras: url, title, right_close (close button), isTitle (false hides the title
 * bar) and main (set when started from the splash, which finished itself: leaving then opens the
 * home screen).
 */
public class WebViewActivity extends AppBaseActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private String title;
	private String url;
	private boolean toMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_simple);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		// Only the presence of the main extra matters; its value is ignored.
		toMain = intent.getStringExtra("main") != null;
		initTitleBar();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webview);
		if (intent.getBooleanExtra("right_close", false)) {
			View close = findViewById(R.id.tv_close);
			close.setVisibility(View.VISIBLE);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// The default is true, so the title bar stays unless isTitle is explicitly false.
		if (!intent.getBooleanExtra("isTitle", true))
			findViewById(R.id.title_layout_web).setVisibility(View.GONE);
		WebUtil.wrapWebView(webView, progressBar);
		PanduanShijian();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText(title);
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first, and the activity finishes only when no history is
		// left.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	public void finish() {
		if (toMain)
			startActivity(new Intent(this, TestMainActivity.class));
		super.finish();
	}

	private void goTo() {
		Map<String, String> header = new HashMap<String, String>();
		// The Token header is sent only while logged in. Version joins name and code, e.g. name
		// 2.1 and code 21 give 2.1(21).
		if (isLogin())
			header.put("Token", getToken());
		header.put("Version", App.versionName + "(" + App.versionCode + ")");
		header.put("DeviceID", getDiViceId());
		webView.loadUrl(url, header);
	}

	// 登录状态下，距上次获取 Token 超过 3000 秒则先刷新 Token 再加载页面
	private void PanduanShijian() {
		// Reads 0 when no fetch time is stored, so a logged-in user with no recorded fetch always
		// refreshes.
		long cuntime = getLocalPreference().getLong("GetTokenSysTime", 0L);
		// 3000000 ms is 50 minutes; a token fetched 51 minutes ago triggers a refresh, and one
		// fetched 10 minutes ago does not.
		if (isLogin() && System.currentTimeMillis() - cuntime > 3000000L) {
			AccountUtils.getToken(mContext, new Callback<String>() {
				@Override
				public void onSuccess(String param) {
					// The updatePwd marker is not saved as a token, but the page is loaded in both
					// cases.
					if (!"updatePwd".equals(param))
						getLocalPreference().setString("APPLOGINGTOAKEN", param);
					goTo();
				}
			});
		} else {
			goTo();
		}
	}
}
