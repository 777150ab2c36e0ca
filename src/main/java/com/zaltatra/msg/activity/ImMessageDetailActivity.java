/*
 * Shows a system message in a web view. initTitleBar takes the ImSystemMessage from the "message"
 * intent extra and uses its title in the title bar. onCreate loads the message's URL once that
 * field has been set.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zaltatra.commonlib.ui.activity.BaseWebViewActivity;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.been.ImSystemMessage;
import com.talvivia.nanhang.R;

public class ImMessageDetailActivity extends BaseWebViewActivity {
	private ImSystemMessage mSystemMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mSystemMessage is assigned only in initTitleBar; if it is still null here, no page is
		// loaded.
		if(mSystemMessage == null){
			return;
		}
		
		mWebView.loadUrl(mSystemMessage.getUrl());
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void initTitleBar() {
		mSystemMessage = (ImSystemMessage) getIntent().getSerializableExtra("message");
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText(mSystemMessage.getTitle());
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}
	
}
