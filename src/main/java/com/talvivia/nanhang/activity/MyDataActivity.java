/*
 * Shows the signed-in user's profile as a list of label and value rows. onCreate reads the cached
 * profile JSON from getUserInfo and renders it through setContentForString. When the cache is
 * empty, getMyInfo fetches the profile from the User_GetMyInfo service, caches it with
 * saveUserInfo and renders it the same way. setData builds different rows for teachers and
 * students from one UserInfoBean. The first row doubles as a hidden tap counter that reveals the
 * stored device token.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.MyAdapter;
import com.talvivia.nanhang.adapter.MyAdapter.MyDataItem;
import com.talvivia.nanhang.bean.UserInfoBean;
import com.talvivia.nanhang.dialog.MyDialog;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDataActivity extends AppBaseActivity {

	long mExitTime = System.currentTimeMillis();
	private ListView listview;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mydata);
		super.onCreate(savedInstanceState);
		initTitleBar();
		initfind();

		String content = getUserInfo();
		if (TextUtils.isEmpty(content)) {
			getMyInfo();
		} else {
			setContentForString(content);
		}

	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("我的资料");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	/**
	 * Counts down taps on the first row: starting at 10, the ninth tap brings it to 1, which opens
	 * the token dialog and resets the count to 10.
	 */
	int tapCountdown = 10;
	private void initfind() {
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(mContext, null);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (position == 0) {
					tapCountdown--;
					Log.e("", tapCountdown + "");
					if (tapCountdown == 1) {
						// Shows the TOKEN value from local preferences, or an empty string when
						// none is stored.
						MyDialog.comfirm(MyDataActivity.this, "设备token", getLocalPreference().getString("TOKEN", ""),
								new MyDialog.SureCallback(), true, false, true);
						tapCountdown = 10;
					}
				}
			}
		});
	}

	/**
	 * Replaces the adapter's rows, and a null bean leaves the list unchanged; isTeacher chooses
	 * between the staff rows and the student rows.
	 */
	public void setData(final UserInfoBean bean) {
		if (bean != null) {
			List<MyDataItem> datas = new ArrayList<MyAdapter.MyDataItem>();

			if (isTeacher()) {
				datas.add(new MyDataItem("姓名  ", "  " + bean.getUsername()));
				datas.add(new MyDataItem("性别  ", "  " + bean.getSex()));
				datas.add(new MyDataItem("职务  ", "  " + bean.getLv()));
				datas.add(new MyDataItem("直接领导  ", "  " + getNameForUpName(bean
						.getUpName())));
				datas.add(new MyDataItem("办公电话  ", "  " + bean.getPhone()));
				datas.add(new MyDataItem("SIP分机  ", "  " + bean.getSipPhone()));
				datas.add(new MyDataItem("手机号  ", "  " + bean.getM_phone()));
				datas.add(new MyDataItem("邮箱地址  ", "  " + bean.getEmail()));
				datas.add(new MyDataItem("部门  ", "  " + bean.getBumen()));
				datas.add(new MyDataItem("办公室  ", "  " + bean.getWorkHouse()));
			} else {

				String content = bean.getUserPath();
				datas.add(new MyDataItem("姓名   ", "  " + bean.getUsername()));
				
				try{
					// The user path is split on "/", with the school taken from the first segment
					// and the grade from the second. A one-segment path adds the school row and
					// then throws on the grade, and a null path adds neither; the remaining rows
					// are still added.
					String[] contents = content.split("/");
					datas.add(new MyDataItem("学校  ", "  " + contents[0]));
					datas.add(new MyDataItem("年级  ", "  " + contents[1]));
				}catch(Exception e){
					e.printStackTrace();
				}
							
				datas.add(new MyDataItem("寝室号  ", "  " + bean.getHouseCode()));
				datas.add(new MyDataItem("辅导员  ", "  "
						+ getNameForUpName(bean.getUpName())));
				datas.add(new MyDataItem("邮箱地址  ", "  " + bean.getEmail()));
				datas.add(new MyDataItem("手机号  ", "  " + bean.getM_phone()));
				datas.add(new MyDataItem("上次登录时间  ", "  "
						+ bean.getLastLogintime()));
			}
			adapter.setDatas(datas);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the text between "CN=" and the first comma, so "CN=Li,OU=Staff" gives "Li". A null
	 * input, a missing comma or a comma before the name throws inside the try, so the result is
	 * then the empty string.
	 */
	private String getNameForUpName(String upName) {
		String name = "";
		try {
			name = upName.substring(upName.indexOf("CN=") + 3,
					upName.indexOf(","));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Parses the JSON into a UserInfoBean and renders it; parse errors are only printed, and the
	 * list stays as it was.
	 */
	public void setContentForString(String result) {

		try {
			UserInfoBean bean = XGsonUtil.getObjectFromJson(false,
					result,
					UserInfoBean.class);
			setData(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取个人信息（教师和学生共用）
	 */
	private void getMyInfo() {
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());

		WebServiceRequest.getInstance(mContext).send("User_GetMyInfo",
				params, new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object result) {
						// Hides the loading dialog before rendering, and caches the raw result
						// first so the next visit skips the request.
						onFinish();
						saveUserInfo(result.toString());
						setContentForString(result.toString());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingDialog();
					}
				});
	}

}
