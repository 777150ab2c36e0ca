/*
 * Lists stored push notifications in a swipeable list, ten per page, backed by
 * NotificationService. Each full reload goes through getNotificationswithouthint, which derives
 * pageCount from allRecorders, builds a new PushAdapter holding page 1 and resets currentPage.
 * Scrolling to the bottom appends further pages, and a touch-scroll that starts and ends at the
 * top recounts and reloads. The broadcast receiver registered in onCreate, the clear button and
 * the per-row delete all reload through the same path. Tapping a row opens an activity, a web page
 * or a detail dialog according to its action type, and then marks the row read.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.activity.BaseActivity;
import com.zaltatra.commonlib.utils.DensityUtils;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.weight.BaseSwipeListViewListener;
import com.zaltatra.msg.weight.SwipeListView;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.adapter.PushAdapter;
import com.talvivia.nanhang.dialog.MyDialog;
import com.talvivia.nanhang.dialog.MyDialog.SureCallback;
import com.talvivia.nanhang.receiver.NotificationService;
import com.talvivia.nanhang.receiver.XGNotification;

public class MyMsgActivity extends BaseActivity implements OnItemClickListener,
		OnScrollListener {
	private MsgReceiver updateListViewReceiver;
	private PushAdapter adapter;
	private NotificationService notificationService;
	/**
	 * Page size used both for the page count and for each getScrollData request.
	 */
	private static final int lineSize = 10;
	private SwipeListView mPush_list;
	/**
	 * Total stored notifications; it must be refreshed from getCount before
	 * getNotificationswithouthint, which derives pageCount from it.
	 */
	private int allRecorders = 0;
	private int currentPage = 1;
	private int pageCount = 1;
	private boolean isLast = false;
	/**
	 * Filter passed to every getScrollData call; it stays empty in this class.
	 */
	private String id = "";
	private TextView mTv_qk;
	private boolean isUpdate = false;
	Message m = null;
	private Intent intent;
	private Context context;
	private int firstItem;
	private int lastItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymsg);
		updateListViewReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action makes MsgReceiver recount and reload the first page.
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		registerReceiver(updateListViewReceiver, intentFilter);
		initTitleBar();
		initview();
		getNotificationswithouthint(id);
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("消息");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void initview() {
		// 清空
		mTv_qk = (TextView) findViewById(R.id.tv_qk);

		notificationService = NotificationService.getInstance(this);
		mPush_list = (SwipeListView) findViewById(R.id.push_list);
		getNotifications(id);
		mPush_list.setSwipeListViewListener(new SwipeListViewListener());// 设置侧滑事件监听滑动事件监听
		mPush_list.setOnScrollListener(this);
		mPush_list.setSwipeMode(3);
		mPush_list.setSwipeActionLeft(0);
		mPush_list.setSwipeActionRight(0);
		// Offset is the screen width in pixels minus 70dp converted to pixels.
		mPush_list.setOffsetLeft(getResources().getDisplayMetrics().widthPixels
				- DensityUtils.dipTopx(mContext, 70));
		mPush_list.setAnimationTime(0);
		mPush_list.setSwipeOpenOnLongPress(false);

		mTv_qk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog.comfirm(MyMsgActivity.this, "温馨提示", "确定要清空吗?",
						new SureCallback() {

							@Override
							public void onClick(int tag) {
								// Any button tag other than LEFT counts as confirmation; the store
								// is emptied and page 1 is reloaded.
								if (tag != LEFT) {
									NotificationService.getInstance(
											MyMsgActivity.this).deleteAll();
									getNotificationswithouthint(id);
								}
							}
						});
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it instead of the launching
		// one.
		setIntent(intent);
	}

	class SwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {

			super.onClickFrontView(position);
			// Closes any swiped-open row before acting on the tap.
			mPush_list.closeOpenedItems();
			XGNotification xgnotification = adapter.getData().get(position);
			// A type-1 notification that targets the welcome activity is shown as a dialog
			// instead. Other type-1 targets are launched by class name, and type 2 opens the
			// target as a URL in WebViewActivity.
			boolean isStart = xgnotification.getActivity().equals(
					"com.talvivia.nanhang.activity.WelcomeActvity");
			if (xgnotification.getNotificationActionType() == 1 && !isStart) {
				intent = new Intent();
				intent.setClassName(MyMsgActivity.this,
						xgnotification.getActivity());
				startActivity(intent);
			} else if (xgnotification.getNotificationActionType() == 2) {
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", xgnotification.getActivity());
				intent.putExtra("title", xgnotification.getTitle().trim());
				intent.putExtra("right_close", true);
				intent.putExtra("isTitle", false);
				startActivity(intent);
			} else if ((xgnotification.getNotificationActionType() == 1)
					&& isStart) {
				MyDialog.comfirm(MyMsgActivity.this, "信息详情", adapter
						.getData().get(position).getContent(),
						new MyDialog.SureCallback(), true, false, true);

			}
			// Only unread items are written back, so repeat taps do not update the store.
			if (xgnotification.getIsRead() != 1) {
				xgnotification.setIsRead(1);
				NotificationService.getInstance(context).update(xgnotification);
			}
		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			mPush_list.closeOpenedItems();
			super.onStartOpen(position, action, right);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {

		}

		@Override
		public void onListChanged() {
			mPush_list.closeOpenedItems();
			super.onListChanged();
		}

		@Override
		public boolean isEnableForPosition(int position) {
			return super.isEnableForPosition(position);
		}

		/**
		 * Click on a row's back view deletes that notification by id and reloads from page 1.
		 */
		@Override
		public void onClick(View view, int position) {
			XGNotification notification = adapter.getItem(position);
			NotificationService.getInstance(MyMsgActivity.this).delete(
					notification.getId());
			getNotificationswithouthint(id);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItem = firstVisibleItem;
		// Index of the last loaded row, used to keep the position when the next page is appended.
		this.lastItem = totalItemCount - 1;
		// True only when the last visible row is the last loaded row; for example, first 5 plus 6
		// visible equals 11 total.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isLast = true;
		} else {
			isLast = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		/**
		 * 单独判断是否到达底部
		 */
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// When the list settles at the bottom and pages remain, the next page is appended. For
			// example, 25 records give 3 pages, so two appends are possible.
			if (isLast && currentPage < pageCount) {
				currentPage++;
				mPush_list.setSelection(lastItem);
				appendNotifications(id);
			} else {
				// A touch-scroll that began at the top set isUpdate; if the list settles at the
				// top again, the flag is cleared and the list is recounted and reloaded from page
				// 1.
				if (firstItem == 0 && isUpdate) {
					isUpdate = false;
					updateNotifications(id);
					TranslateAnimation translate = new TranslateAnimation(0, 0, 80, 0);
					translate.setDuration(1000);
					translate.setRepeatCount(1);
					translate.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
				}
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (firstItem == 0) {
				isUpdate = true;
			}
		}
	}

	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Recounts before reloading so the page count includes the notification just
			// announced.
			allRecorders = notificationService.getCount();
			getNotificationswithouthint(id);
		}

	}

	private void getNotifications(String field) {
		allRecorders = notificationService.getCount();
		getNotificationswithouthint(field);
	}

	private void updateNotifications(String field) {
		allRecorders = notificationService.getCount();
		getNotificationswithouthint(field);
	}

	private void getNotificationswithouthint(String field) {
		// Ceiling division in integer arithmetic: 25 records give (25 + 9) / 10 = 3 pages, 20 give
		// 2, and 0 give 0.
		pageCount = (int) Math.ceil(allRecorders + lineSize - 1) / lineSize;
		// A new adapter is built each time, so rows appended for later pages are dropped and
		// paging restarts at page 1.
		adapter = new PushAdapter(this, mPush_list);
		currentPage = 1;
		adapter.setData(NotificationService.getInstance(this).getScrollData(1, lineSize, field));
		mPush_list.setAdapter(adapter);
	}

	/**
	 * Recounts the records so pageCount reflects notifications that arrived since the last load.
	 * The page at currentPage is then added after the rows already shown.
	 */
	private void appendNotifications(String field) {
		allRecorders = notificationService.getCount();
		// Same ceiling division as the full reload, so 21 records give 3 pages.
		pageCount = (allRecorders + lineSize - 1) / lineSize;
		adapter.getData().addAll(
				NotificationService.getInstance(this).getScrollData(currentPage, lineSize,
						field));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		final XGNotification item = adapter.getData().get(
				position - 1);

		if (item.getNotificationActionType() == 1) {
			intent = new Intent();
			intent.setClassName(this, item.getContent().trim());
			startActivity(intent);

		} else if (item.getNotificationActionType() == 2) {
			intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("url", item.getContent().trim());
			intent.putExtra("title", item.getTitle().trim());
			intent.putExtra("right_close", true);
			intent.putExtra("isTitle", false);
			startActivity(intent);
		} else if (item.getNotificationActionType() == 3) {

			MyDialog.comfirm(this, "信息详情", item.getContent(), new MyDialog.SureCallback(), true,
					false, true);
		}

	}

}
