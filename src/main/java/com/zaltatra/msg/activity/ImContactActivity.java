/*
 * Lists the user's friends in an expandable list grouped by section, with an alphabet bar for
 * jumping between sections. onCreate sets up the views and requests the friend list. A successful
 * response is stored and given to the adapter, and then every section is expanded. Dragging on the
 * alphabet bar selects the matching section and shows the touched letter in a small popup. Tapping
 * a friend opens their detail screen.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.adapter.ImGroupChatAdapter;
import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConfig;
import com.zaltatra.msg.index.ImQuickAlphabeticBar;
import com.talvivia.nanhang.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImContactActivity extends ImMyBaseActivity implements
        ExpandableListView.OnChildClickListener {

	private ExpandableListView eListView;
	private ImGroupChatAdapter adapter;
	private ImQuickAlphabeticBar assortView;
	/**
	 * Friends from the last successful response; replaced each time one arrives.
	 */
	private List<ImFriendBeans> mFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_contact_activity);
		initTitleBar();
		initview();
		getFriendList();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 0, 8);
		titleBar.setLeftText("");
		titleBar.setLeftDrawable(R.drawable.im_back_arrow);
		titleBar.setLayoutBackgroundColor(R.color.main_color);
		titleBar.setTitleColor(R.color.white);
		titleBar.setTitleName("我的好友");
	}

	private void initview() {
		assortView = (ImQuickAlphabeticBar) findViewById(R.id.assort);
		eListView = (ExpandableListView) findViewById(R.id.elist);
		adapter = new ImGroupChatAdapter(mContext, null);
		eListView.setAdapter(adapter);
		eListView.setOnChildClickListener(this);
		assortView
				.setOnTouchAssortListener(new ImQuickAlphabeticBar.OnTouchAssortListener() {
					View layoutView = LayoutInflater.from(ImContactActivity.this).inflate(
							R.layout.im_alert_dialog_menu_layout, null);
					// Created on the first touch and reused for later letters; set back to null on
					// touch-up, so the next drag creates a new one.
					PopupWindow popupWindow;
					TextView text = (TextView) layoutView
							.findViewById(R.id.content);

					@Override
					public void onTouchAssortUP() {
						if (popupWindow != null)
							popupWindow.dismiss();
						popupWindow = null;
					}

					@Override
					public void onTouchAssortListener(String str) {
						int position = adapter.getAssort().getHashList()
								.indexOfKey(str);
						// indexOfKey gives -1 for a letter with no section. In that case the list
						// doesn't move, but the popup still shows the letter.
						if (position != -1)
							eListView.setSelectedGroup(position);
						if (popupWindow != null) {
							text.setText(str);
						} else {
							// 200 by 200 pixels and not focusable, centred over the window's decor
							// view.
							popupWindow = new PopupWindow(layoutView, 200, 200,
									false);
							popupWindow.showAtLocation(getWindow().getDecorView(),
									Gravity.CENTER, 0, 0);
						}
						text.setText(str);
					}
				});
	}

	public void getFriendList() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userCode", ImApp.appData().getmAccount().getId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("params", obj.toString());
		// 1 = POST
		RequestDatas.getInstance(this, null).request(1,
				ImAppConfig.HTTP_BASE_URL + "getFriendList", param,
				new com.zaltatra.commonlib.common.Callback<String>() {
					@Override
					public void onSuccess(String param) {
						try {
							JsonObject object = XGsonUtil.getJsonObject(param);
							// Any error value other than 0 falls through, with no update and no
							// message.
							if (object.get("error").getAsInt() == 0) {
								mFriends = XGsonUtil.getListFromJson(false,
										object.get("datas").getAsJsonArray(),
										ImFriendBeans.class);
								adapter.setDatas(mFriends);
								adapter.notifyDataSetChanged();
								int len = adapter.getGroupCount();
								// Sections exist only after setDatas, so expansion has to follow
								// it; each section of the new data is opened.
								for (int i = 0; i < len; i++) {
									eListView.expandGroup(i);
								}
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		ImFriendBeans friend = adapter.getChildAt(groupPosition, childPosition);
		Intent i = new Intent(this, ImPersonDetailsActivity.class);
		// ImFriendBeans must be Serializable or Parcelable for putExtra to accept it.
		i.putExtra("friend", friend);
		startActivity(i);
		// true reports the click as handled.
		return true;
	}
}
