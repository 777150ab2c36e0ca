/*
 * Opens the web page given by the intent's url extra, with the title from the title extra, and
 * loads it with extra request headers. Before loading, PanduanShijian checks whether a logged-in
 * user's stored token time is more than 3,000,000 ms (50 minutes) old; if so it asks for a new
 * token and loads the page only in that callback. Back presses go back through the page history
 * before leaving the screen, and a separate text view opens WebViewActivity on a fixed question
 * page without a title bar.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.web.WebUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.utils.AccountUtils;

import java.util.HashMap;
import java.util.Map;

public class ClerkInfoWebViewActivity extends AppBaseActivity {
	private ProgressBar progressBar;
	private WebView webView;
	private TextView mZnews_pose;
	private View title_layout;
	
	private String title = "";
	private String url;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clerkinfowebview);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		
		
		initTitleBar();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webview);
		title_layout = findViewById(R.id.title_layout_web);
		mZnews_pose = (TextView) findViewById(R.id.znews_pose);
		
		// The title bar is shown unless the caller passes isTitle as false.
		boolean isTitle = getIntent().getBooleanExtra("isTitle", true);
		if(!isTitle){
		   title_layout.setVisibility(View.GONE);
		}
		
		WebUtil.wrapWebView(webView, progressBar);
		// Runs after the WebView is wrapped, because the page load started here needs the
		// configured view.
		PanduanShijian();
		
		mZnews_pose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				// The opened screen is asked to hide its title bar.
				intent.putExtra("isTitle", false);
				intent.putExtra("url","http://go.campus.example/?id=22");
				intent.putExtra("title","我要提问");
				startActivity(intent);
			}
		});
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
		// Walks back through the pages visited inside the WebView before closing the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	
	private void goTo(){
		Map<String, String>  header = new HashMap<String, String>();
		if (isLogin()) {
			// The Token header is sent only to a logged-in user; DeviceID and Version are always
			// sent.
			header.put("Token", getToken());
		} 
		header.put("DeviceID", getDiViceId());
		// Version is sent as name(code).
		header.put("Version", App.versionName+"("+App.versionCode+")");
		webView.loadUrl(url, header);
	}
	private void PanduanShijian(){
		long nowtime = System.currentTimeMillis();
		// Defaults to 0, so when no time has been saved a logged-in user always gets the refresh
		// path.
		long cuntime = getLocalPreference().getLong(
				"GetTokenSysTime", 0L);
		if (isLogin() && nowtime - cuntime > 3000000L) {
			//重新获取token
			AccountUtils.getToken(mContext, new Callback<String>() {
				@Override
				public void onSuccess(String param) {
					// The new token is stored unless the result is "updatePwd", and the page is
					// loaded in both cases.
					if (!"updatePwd".equals(param))
						getLocalPreference().setString("APPLOGINGTOAKEN", param);
					goTo();
				}
			});
		}else{
			goTo();
		} 
		
	}
}
