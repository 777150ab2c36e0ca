/*
 * Shows a fixed screen from the actvity_myshrot layout under a title bar captioned "my messages";
 * it loads no data.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;

public class MyShrotActvity extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_myshrot);
		initTitleBar();
	}

	/**
	 * Sets white title text on the main_title colour, with size 16 for both the back label and the
	 * middle title.
	 */
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("我的消息");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}
}
