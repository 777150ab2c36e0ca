/*
 * Takes a user name, password and login type (teacher or student), sends a signed "Login"
 * web-service request, and on success stores the token, registers for push messages and closes.
 * The chosen type sets both loginType and domain, which getdata and registerpulsh read later.
 * onCreate seeds them through init() and prefills the fields from the "a_user" and "a_pwd"
 * preferences. The server result code branches three ways: 0 saves the session, -1 opens the
 * password-change screen with the returned token, and any other code shows the server message.
 */
package com.talvivia.nanhang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatra.commonlib.widget.ClearEditText;
import com.zaltatra.msg.activity.ImMsgActivity;
import com.zaltatra.msg.handler.ImMsgHandler;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.receiver.NotificationService;
import com.talvivia.nanhang.utils.AccountUtils;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LoginActvity extends AppBaseActivity implements View.OnClickListener {

	private Button mForget_pass;
	private Button mReg_btn;
	private ImageButton mLogin_close;
	private ClearEditText mPhone;
	private ClearEditText mPasswrod;
	private NotificationService notificationService;
	private MsgReceiver updateListViewReceiver;
	private String name;
	
	private String domain;
	private View teacherLayout;
	private View teacher_icon;
	private View stu_layout;
	private View stu_icon;
	
	private PopupWindow pop;
	/**
	 * -1 means no type chosen, and the reg_btn check refuses to send while it holds; init() in
	 * onCreate replaces it with 0 or 1.
	 */
	private int loginType = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initview();
		init();
		mPhone.setText(getLocalPreference().getString("a_user", ""));
		mPasswrod.setText(getLocalPreference().getString("a_pwd", ""));
		// Runs after init() so the marked icon matches the type init picked.
		setSelectIcon(loginType);
	}
	
	
	/**
	 * loginType and domain must stay paired, because getdata sends the domain while the success
	 * path stores the type.
	 */
	public void init(){
		if(isTeacher()){
			domain = "nchu.edu.cn";
			loginType = 0;
		}else{
			domain = "stu.nchu.edu.cn";
			loginType = 1;
		}
	}

	private void initview() {
		mLogin_close = (ImageButton) findViewById(R.id.login_close);
		mPhone = (ClearEditText) findViewById(R.id.phone);
		mPasswrod = (ClearEditText) findViewById(R.id.passwrod);
		mForget_pass = (Button) findViewById(R.id.forget_pass);
		mReg_btn = (Button) findViewById(R.id.reg_btn);
		teacherLayout = findViewById(R.id.teacher_layout);
		teacher_icon = findViewById(R.id.teacher_icon);
		stu_layout = findViewById(R.id.stu_layout);
		stu_icon = findViewById(R.id.stu_icon);
		teacherLayout.setOnClickListener(this);
		stu_layout.setOnClickListener(this);
        mLogin_close.setOnClickListener(this);
        mForget_pass.setOnClickListener(this);
        mReg_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_close:
			// The receiver exists only after a successful login has run registerpulsh, hence the
			// null check.
			if (updateListViewReceiver!=null){
				unregisterReceiver(updateListViewReceiver);
			}
			finish();
			break;
		case R.id.reg_btn:
			// Checks run in order (user name, then password, then login type); the first empty one
			// shows a toast and no request is sent.
			if(mPhone.getText().toString().trim().equals("")){
				ToastUtils.show(mContext, "请输入用户名");
			}else if(mPasswrod.getText().toString().trim().equals("")){
				ToastUtils.show(mContext, "请输入密码");
			}else if(loginType == -1){
				ToastUtils.show(mContext, "请选择登录类型");
			}else{
				getdata();
			}
			break;
		case R.id.forget_pass:
			ToastUtils.show(mContext, "忘记密码");
			Intent intent = new Intent(mContext, AlterPassActivity.class);
			startActivity(intent);
			break;
		case R.id.teacher_layout://教师
			// Each selection updates type, domain and icon together so they cannot drift apart.
			loginType = 0;
			domain = "nchu.edu.cn";
			setSelectIcon(0);
			break;
		case R.id.stu_layout://学生
			loginType = 1;
			domain = "stu.nchu.edu.cn";
			setSelectIcon(1);
			break;
		default:
			break;
		}

	}

	/**
	 * Index 0 marks the teacher icon; every other value, including -1, marks the student icon.
	 */
	private void setSelectIcon(int index){
		if(index == 0){
			teacher_icon.setBackgroundResource(R.drawable.select_on);
			stu_icon.setBackgroundResource(R.drawable.select_off);
		}else{
			stu_icon.setBackgroundResource(R.drawable.select_on);
			teacher_icon.setBackgroundResource(R.drawable.select_off);
		}
	}
	
	private void popupWindow() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.login_type_pop, null);
		pop = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.dismiss();

		TextView jzg = (TextView) view.findViewById(R.id.tv_jiaozhigong);
		jzg.setTextColor(Color.parseColor("#FF444444"));
		jzg.setOnClickListener(this);
		TextView zx = (TextView) view.findViewById(R.id.tv_zaixiao_stu);
		zx.setOnClickListener(this);
		TextView by = (TextView) view.findViewById(R.id.tv_biye_stu);
		by.setVisibility(View.GONE);
		by.setOnClickListener(this);
		zx.setTextColor(Color.parseColor("#FF444444"));
		by.setTextColor(Color.parseColor("#FF444444"));
	}

	private void getdata() {
		// Captured as final so the callback saves exactly the values that were sent.
		final String name = mPhone.getText().toString().trim();
		final String pwd = mPasswrod.getText().toString().trim();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Username", name);
		params.put("UserDomain", domain);
		params.put("Password", pwd);
		// The one time value goes into both the Time parameter and SignText, so the two always
		// match.
		String time = getCurrentTime();
		params.put("SiteID", getSiteID());
		params.put("Key", getKey());
		params.put("Time", time);
		params.put("Version", App.versionCode);
		params.put("SignText", AccountUtils.SignText(mContext, name,
				domain, pwd, time, App.versionCode));
		// The loading dialog shown here is hidden in onFinish.
		showLoadingDialog();
		WebServiceRequest.getInstance(mContext).send("Login",
				params, new SimpleHttpsCallback() {

					@Override
					public void onResult(int error, String errormsg,
							JsonElement obj) {
						if (error == 0) {
							try {
								JsonArray array = obj.getAsJsonArray();
								int len = array.size();
								// Type, token, time and push registration are saved only for a
								// non-empty array, but onLoginSuc runs either way.
								if (len > 0) {
									getLocalPreference().setInt("type", loginType);
									// The token is the "token" field of the first array element.
									saveToken(name, domain, pwd, array.get(0).getAsJsonObject().get("token").getAsString(),loginType);
									// Records when the token was obtained, in milliseconds since
									// the epoch.
									getLocalPreference().setLong("GetTokenSysTime", System.currentTimeMillis());
									registerpulsh(name);
								} 
								onLoginSuc();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if(error==-1){
							// Code -1 sends the user to the password-change screen, passing the
							// token when the server returned one.
							Intent intent = new Intent(mContext, AlterPassActivity.class);
							JsonArray array = obj.getAsJsonArray();
							if (array.size() > 0) {
								intent.putExtra("token", array.get(0).getAsJsonObject().get("token").getAsString());
							}
							startActivity(intent);
						}else {
							// Any other code shows the server's message centered on screen.
							Toast toast = Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish is where the dialog shown before the request is hidden.
						hideLoadingDialog();
					}
				});

	}
	/**
	 * Registers MsgReceiver for ACTION_UPDATE, stores the account as "name@domain" under ACCOUNT,
	 * and registers that account with XGPushManager. On success the returned token is saved as
	 * TOKEN. Both callbacks put a text into pushMessage and send it to HandlerExtension.
	 */
	protected void registerpulsh(String name) {
		updateListViewReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MsgReceiver.ACTION_UPDATE);
		registerReceiver(updateListViewReceiver, intentFilter);
		Handler handler = new HandlerExtension(this);
		// Obtaining the message from this handler makes sendToTarget deliver it there.
		pushMessage = handler.obtainMessage();
		// User "a123" with domain "d" gives "a123@d".
		String account = name+"@"+domain;
		getLocalPreference().setString("ACCOUNT", account);
		XGPushManager.registerPush(getApplicationContext(), account,
				
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						pushMessage.obj = "+++ register push sucess. token:" + data;
						pushMessage.sendToTarget();
						getLocalPreference().setString("TOKEN",data.toString());
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						pushMessage.obj = "+++ register push fail. token:" + data
								+ ", errCode:" + errCode + ",msg:" + msg;
						pushMessage.sendToTarget();
					}
				});
	}
	
	/**
	 * Fetches offline IM messages, announces the login with a broadcast, then closes this screen.
	 */
	private void onLoginSuc(){
		ImMsgActivity.getOfflineMsgs(mContext, ImMsgHandler.getInstance(mContext.getApplicationContext()));
		sendBroadcast(new Intent("com.etesun.nanhang.login"));
		finish();
	}
	
	Message pushMessage = null;
	/**
	 * Holds the activity through a WeakReference so a queued message does not keep it in memory.
	 */
	private static class HandlerExtension extends Handler {
		WeakReference<LoginActvity> mActivity;

		HandlerExtension(LoginActvity activity) {
			mActivity = new WeakReference<LoginActvity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActvity theActivity = mActivity.get();
			if (theActivity == null) {
				theActivity = new LoginActvity();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if registerpulsh created the receiver.
		if (updateListViewReceiver!=null)
			unregisterReceiver(updateListViewReceiver);
	}

	/**
	 * Registered for ACTION_UPDATE; its onReceive does nothing.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		public final static String ACTION_UPDATE = "com.qq.xgdemo.activity.UPDATE_LISTVIEW";

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}
}
