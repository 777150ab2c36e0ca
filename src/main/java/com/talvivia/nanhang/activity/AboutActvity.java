package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActvity extends AppBaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_about);
		// Both helpers depend on the layout being set first; calling them before setContentView
		// would make findViewById return null.
		initTitleBar();
		init();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar()
	{
		TitleBar titleBar = new TitleBar(this,
				0,
				8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("关于");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void init()
	{
		TextView version = (TextView) findViewById(R.id.version);
		TextView tv_ = (TextView) findViewById(R.id.tv_);
		version.setText(App.versionName);
		// 设置日期格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// The "yyyy" pattern yields the four-digit year in the device's default time zone.
		String year = formatter.format(curDate);
		tv_.setText("Copyright ©" + year + "年  " + "示例大学");
	}

}
