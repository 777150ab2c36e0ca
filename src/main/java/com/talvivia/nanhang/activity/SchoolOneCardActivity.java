/*
 * Shows the user's campus card account details and lets the user report the card lost. onCreate
 * builds the title bar, views and popup menu, then fetches the account from ECard_GetUserInfo and
 * writes it into the text views through setContent. The popup menu's two entries either open the
 * recent-consumption screen or open GuashiDialog. That dialog's button sends the token and the
 * typed password to ECard_SetAccountDoLoss and reports the result as a toast. popupWindow uses
 * titleBar, so initTitleBar has to run first.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.bean.ECardUserInfoBean;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;
import com.xc.lib.layout.LayoutUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 校园一卡通
 */

public class SchoolOneCardActivity extends AppBaseActivity implements
		View.OnClickListener {

	private TextView mTvUserName;
	private TextView mTvCode;
	private TextView mTvShifou;
	private TextView mTvBankcode;
	private TextView mTvCardyue;
	private TextView mTvpreyue;
	private TextView mTvCurrent;
	private TextView ka_alert;
	/**
	 * Menu holding the details and loss entries; each entry dismisses it after handling its click.
	 */
	private PopupWindow pop;
	/**
	 * Replaced by a new dialog on each loss click.
	 */
	private GuashiDialog mGuashiDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_school_onecard);
		super.onCreate(savedInstanceState);
		initTitleBar();
		initView();
		popupWindow();
		getMyInfo();
	}
	/**
	 * Kept as a field because popupWindow sets its right-hand callback after initTitleBar creates
	 * it.
	 */
	TitleBar titleBar;
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		 titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		
		titleBar.setLeftText("校园一卡通");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
		
	
	}

	private void popupWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.ecard_right_pop, null);
	    // Built once and reused; the inflated view's two entries route their clicks to onClick in
	    // this activity.
	    pop = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.dismiss();

		view.findViewById(R.id.scandetails).setOnClickListener(this);
		view.findViewById(R.id.guashi).setOnClickListener(this);

		titleBar.setRightCallback(new Callback<Object>() {
			
			@Override
			public void onSuccess(Object object) {
				
			}
		});
	}

	public void initView() {
		mTvUserName = (TextView) findViewById(R.id.tv_username);
		mTvCode = (TextView) findViewById(R.id.tv_usercode);
		mTvShifou = (TextView) findViewById(R.id.tv_buxieka);
		mTvBankcode = (TextView) findViewById(R.id.tv_bankcode);
		mTvCardyue = (TextView) findViewById(R.id.tv_yu_e);
		mTvpreyue = (TextView) findViewById(R.id.tv_pre_yu_e);
		mTvCurrent = (TextView) findViewById(R.id.tv_current_yu_e);
		ka_alert = (TextView) findViewById(R.id.ka_alert);
		LayoutUtils.setTextSize(ka_alert, 19);

		// Clears every field so nothing shows until the account response arrives; a null bean in
		// setContent leaves them blank.
		mTvUserName.setText("");
		mTvCode.setText("");
		mTvShifou.setText("");
		mTvBankcode.setText("");
		mTvCardyue.setText("");
		mTvpreyue.setText("");
		mTvCurrent.setText("");
	}

	public void setContent(ECardUserInfoBean bean) {
		if (bean == null) {
			return;
		}
		mTvUserName.setText(bean.getUserName());
		mTvCode.setText(bean.getUserCode());
		// Only the exact string "1" shows 是; null or any other value shows 否.
		mTvShifou.setText("1".equals(bean.getIsBuxie()) ? "是" : "否");
		mTvBankcode.setText(bean.getBankCode());
		mTvCardyue.setText(bean.getCardYue());
		mTvpreyue.setText(bean.getPreYue());
		mTvCurrent.setText(bean.getCurrentYue());
	}

	private void getMyInfo() {
		// The dialog is hidden in onFinish, which onSuc calls before parsing, so it closes even
		// when parsing throws.
		showLoadingDialog();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("ECard_GetUserInfo", map,
				new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						onFinish();

						try {
							ECardUserInfoBean bean = XGsonUtil
									.getObjectFromJson(false, result.toString(),
											ECardUserInfoBean.class);
							setContent(bean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingDialog();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scandetails:
			// 查看近期消费
			startActivity(new Intent(mContext, RecentConsumeActivity.class));
			pop.dismiss();
			break;
		case R.id.guashi:
			// 挂失
			mGuashiDialog = new GuashiDialog(mContext, R.style.MyDialog);
			mGuashiDialog.show();
			pop.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Inner class, so it can call the activity's getToken and ECard_SetAccountDoLoss directly.
	 */
	class GuashiDialog extends Dialog {
		private EditText mEt_num;
		private Button mQuit_btn;
		private View view;
		private Context context;

		public GuashiDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// init must come before setContentView because it creates the view that setContentView
			// shows.
			init();
			setContentView(view);
		}

		public void init() {
			this.view = LayoutInflater.from(context).inflate(
					R.layout.guashi_dialog, null);
			mEt_num = (EditText) view.findViewById(R.id.et_num);
			mQuit_btn = (Button) view.findViewById(R.id.quit_btn);
				mQuit_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leading and trailing spaces are removed before the password is sent.
						final String password = mEt_num.getText().toString().trim();
						ECard_SetAccountDoLoss(getToken(), password);
					}
				});

		}

	}

	/**
	 * 校园一卡通挂失
	 * 
	 * @param Token
	 * @param password
	 */
	private void ECard_SetAccountDoLoss(String Token, String password) {
		// The reply is handled in onResult, so the service's error code and message decide the
		// toast. onFail shows a network failure toast after the base handling.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Token", Token);
		map.put("password", password);
		WebServiceRequest.getInstance(mContext).send("ECard_SetAccountDoLoss",
				map, new SimpleHttpsCallback() {

					@Override
					public void onResult(int error, String errormsg,
							JsonElement obj) {
						// Error 0 shows "成功". Other codes show their errormsg and leave the
						// dialog open.
						switch (error) {
						case 0:
							ToastUtils.show(mContext, "成功");
							break;
						default:
							ToastUtils.show(mContext, errormsg);
							break;
						}

					}

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtils.show(mContext, "网络连接失败");
					}
				});
	}

}
