/*
 * Shows a friend's details from the serialized friend passed in the intent. Name and code appear
 * at once, and the signature is filled in when a getFriendInfo request returns. The send-message
 * action opens ImChatListActivity with the same isGroup and message extras that ImMsgActivity
 * passes for a single chat.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.ui.activity.BaseActivity;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.been.ImChatMessage;
import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConfig;
import com.talvivia.nanhang.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友详情页
 */
public class ImPersonDetailsActivity extends BaseActivity {

	private ImFriendBeans mFriend;
	private TextView mTvUserName;
	private TextView mTvUserSign;
	private TextView mTvUserCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before getDetailInfo because the reply writes to mTvUserSign. If the
		// friend extra is absent, mFriend is null and the exception from initViews is only
		// printed, after the layout has been set.
		try {
			mFriend = (ImFriendBeans) this.getIntent().getSerializableExtra("friend");
			initViews();
			getDetailInfo(mFriend.getUserCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getDetailInfo(String userCode) throws JSONException {
		JSONObject obj = new JSONObject();
		// The request uses mFriend's code and sends the JSON as a string under the params key.
		obj.put("userCode", mFriend.getUserCode());
		Map<String, String> params = new HashMap<String, String>();
		params.put("params", obj.toString());
		
		RequestDatas.getInstance(this, null).request(1, ImAppConfig.HTTP_BASE_URL + "getFriendInfo",
				params,
				new Callback<String>() {

			@Override
			public void onSuccess(String data) {
				try {
					JsonObject jo = XGsonUtil.getJsonObject(data);
					// Only a reply whose error field is 0 is applied; it replaces mFriend, so a
					// later send-message uses the server's data.
					if (jo.get("error").getAsInt() == 0) {
						mFriend = XGsonUtil.getObjectFromJson(false, data, ImFriendBeans.class);
						mTvUserSign.setText(mFriend.getSign());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initViews() {
		setContentView(R.layout.im_persondetails);
		
		initTitleBar();
		
		mTvUserName = (TextView) findViewById(R.id.detail_name);
		mTvUserSign = (TextView) findViewById(R.id.detail_sign);
		mTvUserCode = (TextView) findViewById(R.id.detail_usercode);
		
		mTvUserName.setText(mFriend.getUserName());
		mTvUserCode.setText(mFriend.getUserCode());
	}

	public void onClickSendMsg(View view) {
		try {
			// The message is built from the friend to the current account, and the chat screen
			// uses it to open the single-chat session with that friend.
			ImChatMessage message = new ImChatMessage();
			message.setFromHead(mFriend.getUserHead());
			message.setFromId(mFriend.getUserCode());
			message.setFromName(mFriend.getUserName());
			message.setToId(ImApp.appData().getmAccount().getId());
			Bundle bundle = new Bundle();
			bundle.putBoolean("isGroup", false);
			bundle.putSerializable("message", message);
			gotoActivity(ImChatListActivity.class, bundle, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 0, 0);
		titleBar.setLeftText("");
		titleBar.setLeftDrawable(R.drawable.im_back_arrow);
		titleBar.setLayoutBackgroundColor(R.color.main_color);
		titleBar.setTitleColor(R.color.white);
		titleBar.setTitleName("详细资料");
	}
}
