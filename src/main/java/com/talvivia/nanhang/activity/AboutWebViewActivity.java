/*
 * Shows a web page in a WebView wrapped with a progress bar, with the url, title and options
 * arriving as intent extras. onCreate reads the extras and binds the views. PanduanShijian then
 * decides whether to refresh the login token before goTo loads the url with Token, Version and
 * DeviceID headers. Back moves through the web history before leaving, and pause and resume report
 * the page to StatService under title plus url.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.web.WebUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.utils.AccountUtils;

import java.util.HashMap;
import java.util.Map;

public class AboutWebViewActivity extends AppBaseActivity
{

	private WebView webView;

	private String title = "";

	private String url;

	private View title_layout;

	private boolean isRightClose;

	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_simple);
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		// When this is true, init shows a close view that finishes the activity in one tap,
		// skipping any web history.
		isRightClose = intent.getBooleanExtra("right_close", false);
		initTitleBar();
		// Views must be bound here before the visibility check and wrapWebView below use
		// title_layout and webView.
		init();
		boolean isTitle = getIntent().getBooleanExtra("isTitle", true);
		if (!isTitle)
		{
			title_layout.setVisibility(View.GONE);
		}
		WebUtil.wrapWebView(this, webView, progressBar);
		// Runs last, so webView is already wrapped when its first load starts.
		PanduanShijian();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar()
	{
		TitleBar titleBar = new TitleBar(this,
				0,
				8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText(title);
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void init()
	{

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webview);
		title_layout = findViewById(R.id.title_layout_web);

		if (isRightClose)
		{
			View view = findViewById(R.id.tv_close);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back walks the page's own history first, and the activity closes only when no history is
		// left.
		if (webView.canGoBack())
		{
			webView.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	private void goTo()
	{
		Map<String, String> header = new HashMap<String, String>();
		if (isLogin())
			header.put("Token", getToken());
		// Version joins name and code, so name 2.1 and code 21 give "2.1(21)".
		header.put("Version", App.versionName + "(" + App.versionCode + ")");
		header.put("DeviceID", getDiViceId());
		webView.loadUrl(url, header);
	}

	// 登录状态下，距上次获取 Token 超过 3000 秒则先刷新 Token 再加载页面
	private void PanduanShijian()
	{
		long nowtime = System.currentTimeMillis();
		long cuntime = getLocalPreference().getLong(
				"GetTokenSysTime", 0);
		// cuntime defaults to 0 when nothing was stored, so a logged-in user with no saved time
		// always refreshes the token first.
		if (isLogin() && nowtime - cuntime > 3000000)
		{
			AccountUtils.getToken(mContext, new Callback<String>()
			{
				@Override
				public void onSuccess(String data)
				{
					// A "updatePwd" reply is not saved as the token, but the page still loads.
					if (!"updatePwd".equals(data))
						getLocalPreference().setString(
								"APPLOGINGTOAKEN", data);
					goTo();
				}
			});
		}
		else
		{
			goTo();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPageEnd(mContext, title + url);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onPageStart(mContext, title + url);
	}
}
