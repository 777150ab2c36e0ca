/*
 * Lists the locally stored messages of one type, taken either from the system-message table or
 * from the withdrawn-group-message table. The "isGroupDelete" intent flag picks the table, DAO and
 * adapter, and reloadData branches on the same flag. Data is reloaded in onResume and whenever the
 * "com.action.GET_NEW_MSG" message is posted through AppMessager, which onDestroy unregisters. In
 * system mode a tap opens IMMessageActivity, and the swipe row button deletes a message.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatra.commonlib.common.AppMessager;
import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.ui.activity.BaseActivity;
import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.DensityUtils;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.adapter.ImSecondGroupDeleteMsgAdapter;
import com.zaltatra.msg.adapter.ImSecondMsgAdapter;
import com.zaltatra.msg.been.ImBaseMessage;
import com.zaltatra.msg.been.ImMsgType;
import com.zaltatra.msg.been.ImSystemMessage;
import com.zaltatra.msg.db.ImGroupDeleteMessageDao;
import com.zaltatra.msg.db.ImSystemMessageDao;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConst;
import com.zaltatra.msg.handler.ImMsgHandler;
import com.zaltatra.msg.weight.BaseSwipeListViewListener;
import com.zaltatra.msg.weight.SwipeListView;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.activity.IMMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页面 列表显示
 * 
 */
public class ImSecondMsgActivity extends BaseActivity {

	private ImSecondMsgAdapter mAdapter; // 适配器
	private List<ImSystemMessage> datas; // 消息数据
	private ImMsgHandler mHandler; // 消息处理

	private ImGroupDeleteMessageDao mGroupDeleteMessageDao;//撤回消息DB
	private ImSecondGroupDeleteMsgAdapter mGAdapter; // 适配器

	private SwipeListView mListView; // 消息列表

	private int mMsgType; //消息类型ID
	private boolean isGroupDelete = false;//是否撤回消息
	private ImSystemMessageDao mSystemMessageDao;//系统消息DB

	private TitleBar mtiTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Only the DAO for the chosen mode is created and the other stays null, so every later
			// use must check the same flag.
			isGroupDelete = getIntent().getBooleanExtra("isGroupDelete", false);
			if (isGroupDelete) {
				mGroupDeleteMessageDao = new ImGroupDeleteMessageDao(mContext);
			} else {
				mSystemMessageDao = new ImSystemMessageDao(ImSecondMsgActivity.this);
			}
			// Defaults to 0. It filters the DAO query and also indexes the app's message-type list
			// for the title.
			mMsgType = getIntent().getIntExtra("msgType", 0);
			setContentView(R.layout.im_secmsg_activity);
			mHandler = ImMsgHandler.getInstance(mContext.getApplicationContext());

			initReceiver();
			initview();
			customActionBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注冊刷新數據進行監聽
	 */
	private void initReceiver() {
		// The callback reruns reloadData, so a message that arrives while this page is open shows
		// up without leaving it.
		AppMessager.getmInstance(mContext).addRegister("com.action.GET_NEW_MSG", new Callback<Intent>() {

			@Override
			public void onSuccess(Intent param) {
				AppLog.LogD("ImSecondMsgActivity MSG_REFRESH_UI--->onSuccess");
				reloadData();
			}

		});
	}

	@SuppressLint("ResourceAsColor")
	private void customActionBar() {
		mtiTitleBar = new TitleBar(this, 0, 8, 8);

		mtiTitleBar.setLayoutBackgroundColor(R.color.main_title);
		mtiTitleBar.setTitleColor(R.color.white);

		// Looks up the title name by using mMsgType as a list index into the app's message types.
		mtiTitleBar.setLeftText(ImApp.appData().getmMsgTypes().get(mMsgType).getMsgName());
		mtiTitleBar.getLeftTvBack().setTextSize(16);
		mtiTitleBar.getMidTitle().setTextSize(16);
		
	}

	@Override
	protected void onDestroy() {
		AppMessager.getmInstance(mContext).unRegisterSelf();
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initview() {

		mListView = (SwipeListView) findViewById(R.id.mListview);
		if (isGroupDelete) {
			// Both adapters start with null data; the first reloadData in onResume fills them.
			mGAdapter = new ImSecondGroupDeleteMsgAdapter(mContext, null);
			mListView.setAdapter(mGAdapter);
		} else {
			mAdapter = new ImSecondMsgAdapter(mContext, null);
			mListView.setAdapter(mAdapter);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In withdrawn-message mode a tap does nothing.
				if (!isGroupDelete) {
					gotoMsgPage(mAdapter.getItem(position));
				}
			}
		});
		// Only the system adapter is given the list view; in group mode mAdapter is null.
		if (mAdapter != null) mAdapter.setSwipeListView(mListView);

		mListView.setSwipeListViewListener(new SwipeListViewListener());
		mListView.setSwipeMode(3);
		mListView.setSwipeActionLeft(0); // 向左滑動使用的action
		mListView.setSwipeActionRight(0);// 向右滑動使用的action
		// The left offset is the screen width minus 70dp, so an opened row leaves 70dp showing; if
		// 70dp converts to 210px on a 1080px-wide screen, the offset is 870px.
		mListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels - DensityUtils.dipTopx(mContext, 70));// 剩餘空間dp
		mListView.setAnimationTime(0L);
		mListView.setSwipeOpenOnLongPress(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here covers both the first display and a return from the message page.
		reloadData();
	}

	/**
	 * 設置監聽器
	 */
	class SwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			mListView.closeOpenedItems();
			if (!isGroupDelete) gotoMsgPage(mAdapter.getItem(position));
		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			// Closing the open rows first keeps at most one row swiped open.
			mListView.closeOpenedItems();
			super.onStartOpen(position, action, right);
		}

		@Override
		public void onListChanged() {
			mListView.closeOpenedItems();
			super.onListChanged();
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
		}

		@Override
		public boolean isEnableForPosition(int position) {
			return super.isEnableForPosition(position);
		}

		@Override
		public void onClick(View view, int position) {
			// 删除（类型 98、99 的消息不删除）
			ImBaseMessage base = mAdapter.getItem(position);
			// Deletion goes through the shared handler's system-message DAO, not this activity's
			// mSystemMessageDao. reloadData then re-reads the table so the row disappears.
			if (base.getMsgType() != ImAppConst.Message.TYPE_TO_USER && base.getMsgType() != ImAppConst.Message.TYPE_TO_GROUP) {
				mHandler.getmSystemMessageDao().deleteGbById(base.getId());// 刪除單獨削除
				reloadData();
			}
		}

	}

	/**
	 * 跳转到消息详情
	 * 
	 * @param tempMsg
	 */
	private void gotoMsgPage(ImSystemMessage tempMsg) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, IMMessageActivity.class);
		mIntent.putExtra("title", tempMsg.getTitle());
		mIntent.putExtra("content", tempMsg.getContent());
		// The page is opened with its own title hidden and its right-side close flag set.
		mIntent.putExtra("isTitle", false);
		mIntent.putExtra("right_close", true);
		mIntent.putExtra("url", tempMsg.getUrl());
		startActivity(mIntent);
	}

	/**
	 * 刷新數據
	 */
	private void reloadData() {

		if (isGroupDelete) {
			// Group mode replaces the adapter data with a freshly queried list each time.
			mGAdapter.setDatas(mGroupDeleteMessageDao.getAllByType(mMsgType));
			mGAdapter.notifyDataSetChanged();
		} else {
			if(datas == null){
				datas = new ArrayList<ImSystemMessage>();
			}
			// System mode reuses one list, cleared and refilled, so the adapter always holds the
			// same list instance.
			datas.clear();
			datas.addAll(mSystemMessageDao.getAllByType(mMsgType));
			mAdapter.setDatas(datas);
			mAdapter.notifyDataSetChanged();
		}
	}
}
