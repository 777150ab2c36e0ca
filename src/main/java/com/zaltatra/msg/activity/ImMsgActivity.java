/*
 * Shows the signed-in user's message sessions as one swipeable list, newest first. reloadData
 * merges the session lists of four DAOs reached through the shared ImMsgHandler and sorts them
 * with the time comparator. It then hands the same list to the adapter, and it runs on every
 * resume, after each swipe-delete and whenever the GET_NEW_MSG broadcast reaches msgCallback.
 * Tapping a row routes by message type in gotoMsgPage, and the title bar's right button opens a
 * popup leading to group chat or contacts. The static getOfflineMsgs asks the server for offline
 * messages one type at a time and does not touch the screen.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zaltatra.commonlib.common.AppMessager;
import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.ui.activity.BaseActivity;
import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.DensityUtils;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.adapter.ImMsgAdapter;
import com.zaltatra.msg.been.ImAccount;
import com.zaltatra.msg.been.ImBaseMessage;
import com.zaltatra.msg.been.ImGroupDeleteMessage;
import com.zaltatra.msg.been.ImMsgType;
import com.zaltatra.msg.been.ImMultiChatMessage;
import com.zaltatra.msg.been.ImSingleChatMessage;
import com.zaltatra.msg.dialog.ImUpdateDialog;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConst;
import com.zaltatra.msg.global.ImAppConfig;
import com.zaltatra.msg.handler.ImMsgCallback;
import com.zaltatra.msg.handler.ImMsgHandler;
import com.zaltatra.msg.utils.NotificationUtils;
import com.zaltatra.msg.weight.BaseSwipeListViewListener;
import com.zaltatra.msg.weight.SwipeListView;
import com.talvivia.nanhang.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImMsgActivity extends BaseActivity implements OnClickListener {

	private SwipeListView listview;
	private ImMsgAdapter mAdapter;
	private ImMsgHandler mHandler;
	private List<ImBaseMessage> datas;
	private PopupWindow pop;
	private TitleBar mtiTitleBar;
	private ImUpdateDialog up_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: popupWindow reads mtiTitleBar, which customActionBar sets, and
		// mAdapter from initview must exist before onResume calls reloadData. Any exception is
		// only printed, and the steps after it are skipped.
		try {
			setContentView(R.layout.im_msg_activity);

			mHandler = ImMsgHandler.getInstance(mContext.getApplicationContext());

			initReceiver();

			customActionBar();

			initview();

			popupWindow();

			up_dialog = new ImUpdateDialog(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initReceiver() {
		// onDestroy removes this same msgCallback instance, so the field must keep one value
		// between the two calls.
		AppMessager.getmInstance(this).addRegister("com.action.GET_NEW_MSG", msgCallback);
	}

	@SuppressLint("ResourceAsColor")
	private void customActionBar() {
		mtiTitleBar = new TitleBar(this, 0, 8, 8);
		mtiTitleBar.setLayoutBackgroundColor(R.color.main_title);
		mtiTitleBar.setTitleColor(R.color.white);
		mtiTitleBar.setLeftText("消息");
		mtiTitleBar.getLeftTvBack().setTextSize(16);
		mtiTitleBar.getMidTitle().setTextSize(16);
	}

	@Override
	protected void onDestroy() {
		AppMessager.getmInstance(mContext).removeAction("com.action.GET_NEW_MSG", msgCallback);
		super.onDestroy();
	}

	/**
	 * Any broadcast on the GET_NEW_MSG action, such as the one sendYewu in ImMsgController sends,
	 * triggers a full reload of the session list.
	 */
	private Callback<Intent> msgCallback = new Callback<Intent>() {

		@Override
		public void onSuccess(Intent data) {
			AppLog.LogD("ImMsgActivity MSG_REFRESH_UI--->onSuccess");
			reloadData();
		}
	};

	/**
	 * 从服务器按类型获取离线消息
	 */
	public static void getOfflineMsgs(Context mContext, ImMsgHandler mHandler) {
		try {
			// Nothing is fetched unless the current account is logged in; then one POST is sent
			// per configured message type, each with its own ImMsgCallback bound to that type.
			if (ImAccount.isLogin(ImApp.appData().getmAccount().getId())) {
				Iterator<Map.Entry<Integer, ImMsgType>> it = ImApp.appData().getmMsgTypes().entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, ImMsgType> entry = it.next();
					ImMsgType msgType = entry.getValue();
					JSONObject obj = new JSONObject();
					obj.put("userCode", String.valueOf(ImApp.appData().getmAccount().getId()));
					obj.put("client_type", ImAppConfig.CLIENT_TYPE);
					int iType = msgType.getType();
					obj.put("msg_type", iType);
					Map<String, String> param = new HashMap<String, String>();
					// The whole JSON object goes to the server as a string under the single form
					// key params.
					param.put("params", obj.toString());
					// New-friend requests are not fetched here; every other configured type is.
					if (iType != ImAppConst.Message.TYPE_TO_NEW_FRIEND) {
						RequestDatas.getInstance(mContext, null).request(1,
								ImAppConfig.HTTP_BASE_URL + "getOfflineMsgByType",
								param,
								new ImMsgCallback(mHandler, iType, true, mContext));
					}
				}
			}
		} catch (Exception e) {
			// An exception from JSON building or the account lookup stops the remaining types from
			// being requested and is only printed.
			e.printStackTrace();
		}
	}


	/**
	 * Sets up the swipe list; the adapter starts with null data, and reloadData fills it later.
	 */
	private void initview() {
		// 获取到listview
		listview = (SwipeListView) findViewById(R.id.example_lv_list);
		// 设置适配器
		mAdapter = new ImMsgAdapter(mContext, null);
		mAdapter.setSwipeListView(listview);
		listview.setAdapter(mAdapter);
		// 设置监听
		listview.setSwipeListViewListener(new SwipeListViewListener());
		// 设置Mode
		listview.setSwipeMode(3);
		// 设置左右滑动的动作
		listview.setSwipeActionLeft(0);
		// The left offset set below is the screen width minus 70dp in pixels; on a 1080px-wide
		// screen at density 3 that is 1080 - 210 = 870.
		listview.setSwipeActionRight(0);
		// 设置左侧偏移量
		listview.setOffsetLeft(getResources().getDisplayMetrics().widthPixels - DensityUtils.dipTopx(mContext, 70));
		// 设置动画时间
		listview.setAnimationTime(0);
		listview.setSwipeOpenOnLongPress(false);
	}

	/**
	 * Closes any opened rows before handling a row click, the start of a new swipe or a list
	 * change.
	 */
	class SwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			listview.closeOpenedItems();
			ImBaseMessage msg = mAdapter.getItem(position);
			gotoMsgPage(msg);
		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			listview.closeOpenedItems();
			super.onStartOpen(position, action, right);
		}

		@Override
		public void onListChanged() {
			listview.closeOpenedItems();
			super.onListChanged();
		}

		@Override
		public boolean isEnableForPosition(int position) {
			return super.isEnableForPosition(position);
		}

		@Override
		public void onClick(View view, int position) {
			// Delete action. Type 98 clears one single chat (account, sender), and type 99 clears
			// one group chat (group, account); the two DAOs take their ids in opposite order. A group
			// notice clears the notices of its type, any other type all system messages of that type.
			ImBaseMessage base = mAdapter.getItem(position);
			if (base.getMsgType() == ImAppConst.Message.TYPE_TO_USER) {
				ImSingleChatMessage msg = (ImSingleChatMessage) base;
				mHandler.getmSingleChatMessageDao().deleteChatList(ImApp.appData().getmAccount().getId(), msg.getFromId());
				reloadData();
			} else if (base.getMsgType() == ImAppConst.Message.TYPE_TO_GROUP) {
				ImMultiChatMessage msg = (ImMultiChatMessage) base;
				mHandler.getmMultiChatMessageDao().deleteChatList(msg.getGroupId(), ImApp.appData().getmAccount().getId());
				reloadData();
			} else if (base instanceof ImGroupDeleteMessage) {
				mHandler.getmGroupDeleteMessageDao().deleteAllByType(base.getMsgType());
				reloadData();
			} else {
				mHandler.getmSystemMessageDao().deleteAllByType(base.getMsgType());
				reloadData();
			}
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
		}
	}

	/**
	 * Single chats pass the whole message, and group chats also pass the group id and name. Both
	 * group-delete types open the second-level list flagged isGroupDelete, and any other type
	 * opens that list for its msgType only.
	 */
	private void gotoMsgPage(ImBaseMessage message) {
		Intent intent = new Intent();
		switch (message.getMsgType()) {
		case ImAppConst.Message.TYPE_TO_USER:
			intent.setClass(mContext, ImChatListActivity.class);
			intent.putExtra("isGroup", false);
			intent.putExtra("message", message);
			startActivity(intent);
			break;
		case ImAppConst.Message.TYPE_TO_GROUP:
			intent.setClass(mContext, ImChatListActivity.class);
			intent.putExtra("isGroup", true);
			ImMultiChatMessage multiMsg = (ImMultiChatMessage) message;
			intent.putExtra("groupCode", multiMsg.getGroupId());
			intent.putExtra("groupname", multiMsg.getGroup_name());
			intent.putExtra("message", message);
			startActivity(intent);
			break;
		case ImAppConst.Message.TYPE_TO_NEW_FRIEND:
			intent.setClass(mContext, ImAddNewPalActivity.class);
			startActivity(intent);
			break;
		case ImAppConst.Message.TYPE_GROUP_DELETE:
		case ImAppConst.Message.TYPE_GROUP_DELETE_USER:
			intent.setClass(mContext, ImSecondMsgActivity.class);
			intent.putExtra("isGroupDelete", true);
			intent.putExtra("msgType", message.getMsgType());
			startActivity(intent);
			break;
		default:
			intent.setClass(mContext, ImSecondMsgActivity.class);
			intent.putExtra("msgType", message.getMsgType());
			startActivity(intent);
			break;
		}
	}

	/**
	 * The comparator returns 1 when rhs is later, so later times come first. rtime is parsed
	 * first: if it fails, both values stay 0 and the pair compares equal; if only ltime fails, lhs
	 * counts as 0 and sorts after rhs.
	 */
	private Comparator<ImBaseMessage> compare = new Comparator<ImBaseMessage>() {

		@Override
		public int compare(ImBaseMessage lhs, ImBaseMessage rhs) {
			String ltime = lhs.getCreateTime();
			String rtime = rhs.getCreateTime();
			long lltime = 0, lrtime = 0;
			try {
				lrtime = DateUtil.yymmddhhmmss.parse(rtime).getTime();
				lltime = DateUtil.yymmddhhmmss.parse(ltime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return lrtime > lltime ? 1 : (lrtime == lltime ? 0 : -1);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen so the list reflects reads and deletions made
		// elsewhere, then clears the app's notifications.
		reloadData();
		NotificationUtils.clearNotice(mContext);
	}

	private void reloadData() {
		// The same list instance is kept and refilled, and the adapter gets that instance each
		// time.
		if (datas == null) {
			datas = new ArrayList<ImBaseMessage>();
		}
		datas.clear();
		// System, single-chat, group-chat and group-delete sessions are merged in this order;
		// Collections.sort is stable, so items with equal times keep it.
		datas.addAll(mHandler.getmSystemMessageDao().getSessionList());
		datas.addAll(mHandler.getmSingleChatMessageDao().getSessionList());
		datas.addAll(mHandler.getmMultiChatMessageDao().getSessionList());
		datas.addAll(mHandler.getmGroupDeleteMessageDao().getSessionList());
		Collections.sort(datas, compare);
		mAdapter.setDatas(datas);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true as soon as any item has isNew equal to 1; an empty list gives false.
	 */
	public boolean isNews(List<ImBaseMessage> data) {
		int len = data.size();
		for (int i = 0; i < len; i++) {
			if (data.get(i).isNew() == 1) {
				return true;
			}
		}
		return false;
	}

	private void popupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.im_add_pop, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		// 设置可获得焦点
		pop.setFocusable(true);
		pop.dismiss();
		view.findViewById(R.id.address_book).setOnClickListener(this);
		view.findViewById(R.id.group_chat).setOnClickListener(this);
		// Only two entries stay reachable, because the add-friend entry is hidden.
		view.findViewById(R.id.add_friend).setVisibility(View.GONE);
		// The right title-bar button shows the popup directly below that button.
		mtiTitleBar.setRightCallback(new Callback<Object>() {

					@Override
					public void onSuccess(Object data) {
						pop.showAsDropDown(mtiTitleBar.getRightImageButton(), 0, 0);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed first, so it closes whichever entry was tapped, including views
		// whose ids match neither branch.
		pop.dismiss();
		if (v.getId() == R.id.group_chat) {
			startActivity(new Intent(mContext, ImGroupChatActivity.class));
		} else if (v.getId() == R.id.address_book) {
			startActivity(new Intent(mContext, ImContactActivity.class));
		}
	}
}
