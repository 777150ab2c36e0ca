/*
 * Lists campus broadcast entries and opens the detail screen when one is tapped. initview creates
 * the empty list and its adapter, and getdata then fills that same list in place with fixed
 * entries before the first layout.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.ShcoolBroadAdapter;
import com.talvivia.nanhang.bean.SchoolBroadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园广播
 */

public class SchoolBroadActivity extends AppBaseActivity {
	private ListView mListview;
	private ShcoolBroadAdapter mShcoolBroadAdapter;
	private List<SchoolBroadBean> listdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shcoolbroad);
		initTitleBar();
		initview();
		getdata();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this,
				0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("校园广播");
		titleBar.getLeftTvBack().setTextSize(16.0f);
		titleBar.getMidTitle().setTextSize(16.0f);
	}

	private void initview() {
		listdata = new ArrayList<SchoolBroadBean>();
		mListview = (ListView) findViewById(R.id.listview);
		mShcoolBroadAdapter = new ShcoolBroadAdapter(mContext, listdata);
		mListview.setAdapter(mShcoolBroadAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The intent carries no extras, so the detail screen is not told which row was
				// tapped.
				Intent intent = new Intent(SchoolBroadActivity.this,
						SchoolBroadDetialsActivity.class);
				startActivity(intent);

			}
		});

	}

	private void getdata() {
		// One bean instance is added five times, so all five rows refer to the same object and a
		// change to it shows in every row.
		SchoolBroadBean bean = new SchoolBroadBean();
		for (int i = 0; i < 5; i++) {
			bean.setName("V01.3青春无悔--小暖");
			bean.setTime("2015-06-18");
			listdata.add(bean);

		}

	}
}
