/*
 * Shows one user's profile before adding them as a friend. onCreate reads the target's user code
 * from the "usercode" intent extra, shows a loading dialog and posts getFriendInfo; its callback
 * fills the views through setFriendInfo, and onFinish hides the dialog. A tap on the bottom button
 * shows the dialog again and posts addFriend with the signed-in account's id and the target's
 * code. A reply with error 0 closes the page.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.been.ImNetBaseBean;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConfig;
import com.zaltatra.msg.utils.ImToastUtils;
import com.talvivia.nanhang.R;
import com.google.gson.JsonObject;
import com.xc.lib.gson.SimpleGsonAjaxCallBack;
import com.xc.lib.xutils.http.RequestParams;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.client.HttpRequest;

/**
 * 添加好友时候的个人详情
 */
public class ImPersonDetailsforAddfriendActivity extends ImMyBaseActivity implements View.OnClickListener{
	private ImageView imageview_head;
	
	private TextView detail_name;
	private TextView detail_usercode;
	private TextView detail_sign;
	private TextView addFriend;
	
	/**
	 * Set once in onCreate from the "usercode" extra and reused for both the profile request and
	 * the add-friend request.
	 */
	private String usercode;//好友的usercode

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		usercode = getIntent().getStringExtra("usercode");
		initViews();
		
		// The dialog shown here is hidden only by the request callback's onFinish.
		showLoadingDialog();
		getFriendInfo(usercode);
	}
	
	private void initViews(){
		setContentView(R.layout.im_persondetails);
		
		initTitleBar();
		
		imageview_head = (ImageView) findViewById(R.id.imageview_head);
		detail_name = (TextView) findViewById(R.id.detail_name);
		detail_usercode = (TextView) findViewById(R.id.detail_usercode);
		detail_sign = (TextView) findViewById(R.id.detail_sign);
		// The layout's send-message view is relabelled and reused as the add-friend button, with
		// this activity as its click listener.
		addFriend = (TextView) findViewById(R.id.send_msg);
		addFriend.setText("添加好友");
		addFriend.setOnClickListener(this);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 0, 8);
		titleBar.setLeftText("");
		titleBar.setLeftDrawable(R.drawable.im_back_arrow);
		titleBar.setLayoutBackgroundColor(R.color.main_color);
		titleBar.setTitleColor(R.color.white);
		titleBar.setTitleName("详细资料");
	}
	
	/**
	 * A null bean shows the "加载失败" toast and leaves the views as the layout set them.
	 */
	public void setFriendInfo(ImFriendBeans friend){
		if(friend == null){
			ImToastUtils.show(mContext, "加载失败");
			return;
		}
		
		detail_name.setText(friend.getUserName());
		detail_usercode.setText(friend.getUserCode());
		detail_sign.setText(friend.getSign());
		
		// Loads the head image from the bean's URL using a 60 by 60 loader config.
		getLoader().display(imageview_head, friend.getUserHead(), getLoaderConfig(60, 60));
	}

	@Override
	public void onClick(View v) {
		//添加好友
		showLoadingDialog("正在请求添加好友...");
		// Passes the code of the profile on show, not the code of the signed-in user.
		addFriend(usercode);
	}
	
	/**
	 * 获取好友信息
	 * @param userCode 好友的usercode
	 */
	public void getFriendInfo(String userCode){
		// The body is a single form field "params" holding a JSON string, for example code "u1"
		// gives params={"userCode":"u1"}.
		RequestParams params = new RequestParams();
		JsonObject jo = new JsonObject();
		jo.addProperty("userCode", userCode);
		params.addBodyParameter("params", jo.toString());
		AppLog.LogD("好友信息 : " + jo.toString());
		// Posts to the base URL plus "getFriendInfo"; the callback parses the reply into
		// ImFriendBeans before onResult runs.
		getHttp().send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL + "getFriendInfo", params, new SimpleGsonAjaxCallBack<ImFriendBeans>(ImFriendBeans.class) {

			@Override
			public void onResult(ImFriendBeans t) {
				setFriendInfo(t);
			}

			@Override
			public void onSuccessPre(ResponseInfo<String> responseInfo) {
				super.onSuccessPre(responseInfo);
				AppLog.LogD("好友信息 :" + responseInfo.result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Hiding the dialog in onFinish closes it after the request ends, whatever the
				// result.
				hideLoadingDialog();
			}
		});
	}
	
	/**
	 * 添加好友
	 * @param friendCode 好友userCode
	 */
	public void addFriend(String friendCode){

		RequestParams params = new RequestParams();
		JsonObject jo = new JsonObject();
		// The sender is the current account's id, so the body reads {"userCode":<own
		// id>,"friendCode":<target>}.
		jo.addProperty("userCode", ImApp.appData().getmAccount().getId());
		jo.addProperty("friendCode", friendCode);
		params.addBodyParameter("params", jo.toString());
		AppLog.LogD("添加好友 : " + jo.toString());
		// The reply is parsed only as ImNetBaseBean, since only its error code is checked.
		getHttp().send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL + "addFriend", params, new SimpleGsonAjaxCallBack<ImNetBaseBean>(ImNetBaseBean.class) {

			@Override
			public void onResult(ImNetBaseBean t) {
				// Error 0 means the request was sent, and the page closes. Any other value, or no
				// result, keeps the page open so the user can try again.
				if(t != null && t.getError() == 0){
					ImToastUtils.show(mContext, "已经发送请求！");
					finish();
				}else{
					ImToastUtils.show(mContext, "请求失败");
				}
			}

			@Override
			public void onSuccessPre(ResponseInfo<String> responseInfo) {
				super.onSuccessPre(responseInfo);
				AppLog.LogD("添加好友 :" + responseInfo.result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoadingDialog();
			}
		});
	
	}

}
