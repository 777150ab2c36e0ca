/*
 * Shows one article. AnnouncementActivity's list clicks send the id, title, author and time as
 * intent extras, and the header texts are filled from them. OA_GetArticleContent returns the HTML
 * body, which is rendered in a WebView. The title bar shows the parent column name followed by 详情.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class AnnouncementInfoActivity extends AppBaseActivity{
	
	private WebView webview;	
	private TextView authorTextView;
	
	private TextView timeTextView;
	
	private String title;
	private String titlebar;
	private String ArticleID;
	
	private String time;
	private String author;
	
	private TitleBar titleBar;
	
	private TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_info);
		ArticleID = getIntent().getStringExtra("ArticleID");		
		title = getIntent().getStringExtra("title");	
		titlebar = getIntent().getStringExtra("titlebar");
		author = getIntent().getStringExtra("author");
		time = getIntent().getStringExtra("time");
		initview();
		initTitleBar();
		showLoadingDialog();
		getArticleContent();
		
	}	
	
	private void initview()
	{
		webview = (WebView)findViewById(R.id.webview);
		titleTextView = (TextView)findViewById(R.id.title);
		titleTextView.setText(title);
		
		authorTextView = (TextView)findViewById(R.id.zuozhe);
		// A missing author or time extra shows as the text "null" after its label.
		authorTextView.setText("发布人："+author);
		
		timeTextView = (TextView)findViewById(R.id.shijian);
		timeTextView.setText("发布时间："+time);
		
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTitleBar()
	{
		titleBar = new TitleBar(this,
				0,
				8,
				8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText(titlebar+"详情");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}
	
	private void getArticleContent()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("ArticleID", ArticleID);
		WebServiceRequest.getInstance(mContext).send("OA_GetArticleContent",
				params, new SimpleHttpsCallback()
				{
					@Override
					public void onSuc(Object obj)
					{
						// The loading dialog is hidden first, so it closes even if the body cannot
						// be parsed.
						onFinish();
						try
						{
							// 取出 "data" 字段的 HTML 正文
							String html = parse(obj.toString()).get("data").getAsString();
							// A null base URL makes the page load with about:blank as its base, so
							// relative links and images in the HTML do not resolve against any
							// server.
							webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
						}
						catch (Exception e)
						{
							// A parse failure is only logged; the WebView stays empty and no
							// message is shown.
							e.printStackTrace();
						}						
					}
					public void onFinish()
					{
						super.onFinish();	
						hideLoadingDialog();
					}
				});
	}
}
