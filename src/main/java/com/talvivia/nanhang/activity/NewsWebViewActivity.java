/*
 * Builds the article page locally. onCreate reads the extras, wires the WebView through WebUtil,
 * renders a shell with just the title and date, then requests the content. On success the reply is
 * parsed into a NewsBean and the page is rendered again with its body. Title and date are
 * HTML-escaped, while the body is inserted unescaped because it is already HTML.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.utils.web.WebUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.bean.NewsBean;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * News article page. Extras: newsId, newsTitle, newsDate and title (title bar). The article comes
 * from News_GetNewsContent {NewsID} as one NewsBean whose NewsContent is HTML; it is shown below
 * the title and date.
 */
public class NewsWebViewActivity extends AppBaseActivity {
	private WebView webView;
	/**
	 * Kept in fields so that each show call can rebuild the heading around new content.
	 */
	private String newsTitle;
	private String newsDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_simple);
		Intent intent = getIntent();
		newsTitle = intent.getStringExtra("newsTitle");
		newsDate = intent.getStringExtra("newsDate");
		initTitleBar(intent.getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		WebUtil.wrapWebView(webView, (ProgressBar) findViewById(R.id.progressBar));
		// Shows the title and date at once while the request is still in flight.
		show("");
		getNews(intent.getStringExtra("newsId"));
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar(String title) {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText(title);
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void show(String content) {
		// A null newsTitle or newsDate becomes an empty heading rather than the text "null".
		String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>"
				+ "<h3>" + TextUtils.htmlEncode(newsTitle == null ? "" : newsTitle) + "</h3>"
				+ "<p style=\"color:#888\">" + TextUtils.htmlEncode(newsDate == null ? "" : newsDate) + "</p>"
				+ content + "</body></html>";
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	private void getNews(String newsId) {
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("NewsID", newsId);
		WebServiceRequest.getInstance(mContext).send("News_GetNewsContent", params, new SimpleHttpsCallback() {
			@Override
			public void onSuc(Object result) {
				// Hides the loading dialog before parsing, so a parse failure cannot leave it
				// showing.
				onFinish();
				try {
					NewsBean bean = XGsonUtil.getObjectFromJson(false, result.toString(), NewsBean.class);
					// A null bean or an unparsable reply throws here and is only logged, which
					// leaves the page showing only the heading.
					show(bean.getNewsContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	}
}
