/*
 * Shows the list of incoming friend requests and lets the user decide on each one. On create it
 * builds the title bar and an adapter with no data, shows a loading dialog and posts
 * getNewFriendList; a reply with error 0 replaces the adapter's data. When the adapter reports a
 * decision through deal, auditFriend posts it and, on success, requests the list again so it
 * reflects the change. Both requests go through this activity's own HttpUtils instance and hide
 * the loading dialog when they finish.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.adapter.ImAddNewPalAdapter;
import com.zaltatra.msg.been.ImFriendListBean;
import com.zaltatra.msg.been.ImNetBaseBean;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConfig;
import com.zaltatra.msg.utils.ImToastUtils;
import com.talvivia.nanhang.R;
import com.google.gson.JsonObject;
import com.xc.lib.gson.SimpleGsonAjaxCallBack;
import com.xc.lib.xutils.HttpUtils;
import com.xc.lib.xutils.http.RequestParams;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.client.HttpRequest;

public class ImAddNewPalActivity extends ImMyBaseActivity
		implements ImAddNewPalAdapter.DealCallback {

	private HttpUtils http = new HttpUtils();
	
	private ListView maddnewpalList;
	private TextView maddnewpal;
	private TitleBar mtiTitleBar;
	
	private ImAddNewPalAdapter  addNewPalAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set before customActionBar and initview, because both look up views
		// by id.
		setContentView(R.layout.im_addnewpal_activity);
		customActionBar();
		initview();
		showLoadingDialog();
		getNewFriendList();
	}
	
	@SuppressLint("ResourceAsColor")
	private void customActionBar() {

		mtiTitleBar = new TitleBar(this, View.VISIBLE,
				View.VISIBLE, View.GONE);
		mtiTitleBar.setLeftText("");
		mtiTitleBar.setLeftDrawable(R.drawable.im_back_arrow);
		mtiTitleBar.setLeftText("");
		mtiTitleBar.setLayoutBackgroundColor(R.color.main_color);
		mtiTitleBar.setTitleName("新的朋友");	
	}

	private void initview() {
		//初始化控件
		maddnewpal= (TextView) findViewById(R.id.addnewpal);
		
		maddnewpalList= (ListView) findViewById(R.id.addnewpalList);
		//初始化数据
		addNewPalAdapter = new ImAddNewPalAdapter(mContext, null);
		addNewPalAdapter.setCallback(this);
		maddnewpalList.setAdapter(addNewPalAdapter);
		
		
		//添加通讯录监听
		maddnewpal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "点击了添加通讯录", Toast.LENGTH_SHORT).show();
				
			}
		});
	}



	@Override
	public void deal(String namecode, int state) {
		showLoadingDialog("正在处理...");
		auditFriend(namecode,state);	//好友审核
	}
	
	
	/**
	 * 获取新朋友列表
	 */
	public void getNewFriendList(){
		RequestParams param = new RequestParams();
			JsonObject jo = new JsonObject();
			jo.addProperty("userCode", ImApp.appData().getmAccount().getId());
			param.addBodyParameter("params", jo.toString());
			AppLog.LogD("新朋友列表 : "+jo.toString());
			http.send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL+"getNewFriendList", param,
					new SimpleGsonAjaxCallBack<ImFriendListBean>(ImFriendListBean.class){
				@Override
				public void onResult(ImFriendListBean t) {
					// A non-zero error leaves the current rows as they are and shows nothing to
					// the user.
					if (t.getError()==0) {
						addNewPalAdapter.setDatas(t.getDatas());
						addNewPalAdapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onSuccessPre(ResponseInfo<String> responseInfo) {
					super.onSuccessPre(responseInfo);
					AppLog.LogD("新朋友列表:"+responseInfo.result);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					hideLoadingDialog();
				}
				
			});
	}
	
	/**
	 * 好友审核
	 */
	public void auditFriend(String namecode,final int dealstate){
		RequestParams param = new RequestParams();
			JsonObject jo = new JsonObject();
			jo.addProperty("userCode",  ImApp.appData().getmAccount().getId());
			jo.addProperty("friendCode", namecode);
			jo.addProperty("dealState", dealstate);
			param.addBodyParameter("params", jo.toString());
			AppLog.LogD("好友审核 : "+jo.toString());
			http.send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL+"auditFriend", param,
					new SimpleGsonAjaxCallBack<ImNetBaseBean>(ImNetBaseBean.class){
				@Override
				public void onResult(ImNetBaseBean t) {
					// On success the whole list is fetched again instead of editing the adapter
					// locally, so the rows match the server's reply; that second request does not
					// show the dialog again.
					if (t.getError()==0) {
						getNewFriendList();
					}else{
						ImToastUtils.show(mContext, "请求失败");
					}
				}
				@Override
				public void onSuccessPre(ResponseInfo<String> responseInfo) {
					super.onSuccessPre(responseInfo);
					AppLog.LogD("好友审核 :"+responseInfo.result);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					hideLoadingDialog();
				}
				
			});
	}
}
