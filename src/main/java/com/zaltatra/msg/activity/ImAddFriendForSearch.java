/*
 * Lets the user type a friend code and look it up on the server. Each edit to the input refreshes
 * a single result row that echoes the typed text; the row is hidden while the input is empty.
 * Tapping the row shows a loading dialog and posts the code together with the current account id.
 * A non-empty result opens ImSearchResultListActivity with the list and closes this screen;
 * otherwise a toast reports no match.
 */
package com.zaltatra.msg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.widget.TitleBar;
import com.zaltatra.msg.been.ImFriendListBean;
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
 * 添加好友中的搜索好友界面
 */
public class ImAddFriendForSearch extends ImMyBaseActivity implements View.OnClickListener {
	private View search_msg_layout;	//查询结果item
	private EditText edit ;	//输入框
	private TextView search_code_lable; //item上的查询提示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initview();
	}
	private void initview() {
		// The content view must be set before initTitleBar, because TitleBar looks its views up in
		// the activity.
		this.setContentView(R.layout.im_add_friend);
		initTitleBar();
		search_msg_layout = this.findViewById(R.id.search_msg_layout);
		search_msg_layout.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.soushuo);
		search_code_lable = (TextView) findViewById(R.id.content);
		// Only afterTextChanged is used, so the row follows the final text of each edit.
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				changeText(s.toString());
			}
		});
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		// Only the left back control is visible; with no left callback it calls onBackPressed.
		TitleBar titlebar = new TitleBar(this, View.VISIBLE,
				View.GONE, View.GONE);
		titlebar.setLeftText("");
		titlebar.setLeftDrawable(R.drawable.im_back_arrow);
		titlebar.setLayoutBackgroundColor(R.color.main_color);
	}
	
	public void changeText(String s){
		// Example: typing "a" shows the row labelled "a"; deleting back to empty hides the row and
		// clears the label.
		if (s.length()>0) {
			search_msg_layout.setVisibility(View.VISIBLE);
			search_code_lable.setText(s);
		}else{
			search_msg_layout.setVisibility(View.GONE);
			search_code_lable.setText("");
		}
		
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_msg_layout) {	//搜索好友的信息
			showLoadingDialog("正在搜索好友...");
			// The current input text is sent, which is the same text the row displays.
			getSearchFriendList(edit.getText().toString());
		}
		
	}
	
	/**
	 *  搜索好友
	 */
	public void getSearchFriendList(String friendCode){
			RequestParams param = new RequestParams();
				JsonObject jo = new JsonObject();
				jo.addProperty("friendCode", friendCode);
				jo.addProperty("userCode", ImApp.appData().getmAccount().getId());
				// The server receives the JSON object as a string in a single form field named
				// params.
				param.addBodyParameter("params", jo.toString());
				AppLog.LogD("搜索好友 : "+jo.toString());
				getHttp().send(HttpRequest.HttpMethod.POST, ImAppConfig.HTTP_BASE_URL+"getSearchFriendList", param,
						new SimpleGsonAjaxCallBack<ImFriendListBean>(ImFriendListBean.class){
					@Override
					public void onResult(ImFriendListBean t) {
						// A result counts as found only when error is 0 and the list has at least
						// one entry; an error or an empty or null list falls through to the toast.
						if (t.getError()==0 && t.getDatas()!=null && t.getDatas().size()>0) {
							Intent it = new Intent(mContext, ImSearchResultListActivity.class);
							it.putExtra("friendlist", t);
							startActivity(it);
							finish();
						}else{
							ImToastUtils.show(mContext, "没搜索到好友！");
						}
					}
					@Override
					public void onSuccessPre(ResponseInfo<String> responseInfo){
						super.onSuccessPre(responseInfo);
						AppLog.LogD("搜索好友 :"+responseInfo.result);
					}
					
					@Override
					public void onFinish() {
						// The dialog is hidden here rather than in onResult, so it closes
						// independently of onResult's branch.
						super.onFinish();
						hideLoadingDialog();
					}
				});
	}
	
}
