/*
 * Lists the friends found by a search and opens a profile for any of them. The list arrives as a
 * serialized ImFriendListBean under the "friendlist" intent extra. A tap passes that row's user
 * code to ImPersonDetailsforAddfriendActivity under "usercode".
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.adapter.ImFriendListAdapter;
import com.zaltatra.msg.been.ImFriendListBean;
import com.talvivia.nanhang.R;

/**
 * 
 * 搜索好友结果列表
 * 
 */
public class ImSearchResultListActivity extends ImMyBaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView friendlist;
	private ImFriendListAdapter adapter;
	private ImFriendListBean list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// If reading or casting the extra throws, the error is swallowed and list stays null.
			list = (ImFriendListBean) getIntent().getSerializableExtra("friendlist");
		} catch (Exception e) {
		}

		initViews();
	}

	private void initViews() {
		setContentView(R.layout.im_search_result);

		initTitleBar();

		friendlist = (ListView) findViewById(R.id.friendlist);
		// With no list, no adapter or click listener is set, so the screen stays empty and rows
		// can't be tapped.
		if (list != null) {
			adapter = new ImFriendListAdapter(mContext, list.getDatas());
			friendlist.setAdapter(adapter);
			friendlist.setOnItemClickListener(this);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {

		TitleBar titlebar = new TitleBar(this, 0, 8, 8);
		titlebar.setLeftText("");
		titlebar.setLeftDrawable(R.drawable.im_back_arrow);
		titlebar.setLayoutBackgroundColor(R.color.main_color);
		titlebar.setTitleName("搜索结果");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent it = new Intent(mContext, ImPersonDetailsforAddfriendActivity.class);
		// The key "usercode" matches the extra that the details activity reads.
		it.putExtra("usercode", adapter.getUserCodeAt(position));
		startActivity(it);
	}

}
