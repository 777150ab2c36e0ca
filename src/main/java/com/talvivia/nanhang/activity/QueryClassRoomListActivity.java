/*
 * Shows the rooms passed under the "roombean" extra: onCreate reads the extra, and initview
 * flattens the rooms of every RoomListBean into one list and gives it to QueryClassRoomAdapter.
 * The screen makes no network calls and displays only what the caller sent.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ListView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.QueryClassRoomAdapter;
import com.talvivia.nanhang.bean.RoomBean;
import com.talvivia.nanhang.bean.RoomListBean;

import java.util.ArrayList;
import java.util.List;

public class QueryClassRoomListActivity extends AppBaseActivity {
	private ListView mClassroom_listview;
	private QueryClassRoomAdapter mQueryClassRoomAdapter;
	private List<RoomListBean> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryclassroomlist);
		// The unchecked cast expects the List of RoomListBean that QueryClassRoomActivity puts
		// under this key; it must run before initview, which reads beans.
		beans = (List<RoomListBean>) getIntent().getSerializableExtra("roombean");
		initTitleBar();
		initview();

	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("查教室");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);

	}

	/**
	 * datas数据转化
	 * 
	 * @param datas
	 * @return
	 */
	private List<RoomBean> getList(List<RoomListBean> datas) {
		// Concatenates the rooms of each element in order, e.g. elements with 2 and 3 rooms give 5
		// rows; datas must be non-null because size() is called on it.
		List<RoomBean> data = new ArrayList<RoomBean>();
		int len = datas.size();
		for (int i = 0; i < len; i++) {
			data.addAll(datas.get(i).getRoombean());
		}
		return data;

	}

	private void initview() {
		mClassroom_listview = (ListView) findViewById(R.id.classroom_listview);

		// The adapter starts with no data; setDatas then supplies the flattened rooms and
		// notifyDataSetChanged redraws the list.
		mQueryClassRoomAdapter = new QueryClassRoomAdapter(mContext, null);
		mClassroom_listview.setAdapter(mQueryClassRoomAdapter);
		mQueryClassRoomAdapter.setDatas(getList(beans));
		mQueryClassRoomAdapter.notifyDataSetChanged();

	}

}
