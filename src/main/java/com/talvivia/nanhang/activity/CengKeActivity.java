/*
 * Shows a static screen from the actvity_cengke layout under a 蹭课 title bar. Nothing is loaded and
 * no input is handled, so everything besides the title bar comes from the layout.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;

/*
 * 蹭课
 */
public class CengKeActivity extends AppBaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_cengke);
		initTitleBar();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar()
	{
		TitleBar titleBar = new TitleBar(this,
				0,
				8, 8);
		titleBar.setLeftText("蹭课");		
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);		
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	
	}
}
