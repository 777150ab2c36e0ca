/*
 * Shows today's first and last sign times and a list of recent sign records, all taken from one
 * Kq_GetSignInfo response. The parsed response is kept in beans so that the history button can
 * pass last month's parameter map to HisCheckInWorkActvity. A loading dialog is shown before the
 * request and hidden again on success, on error and on failure.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.CheckInfoHomeAdapter;
import com.talvivia.nanhang.bean.KaoqinData;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckInfoHomeActivity extends AppBaseActivity implements View.OnClickListener{
	private TextView tv_his ,mTv_shtime,mTv_xiabantime;
	private ListView mListview;
	private CheckInfoHomeAdapter mInfoHomeAdapter;
	/**
	 * The adapter is built with this field, but the service results are passed to it through
	 * setDatas.
	 */
	List<KaoqinData.RecentItem> beansList;
	/**
	 * Null until a successful response is parsed; onClick depends on this.
	 */
	private KaoqinData beans;
	
	/**
	 * Pattern used to parse the sign-time strings from the service before they are reformatted for
	 * display.
	 */
	public static SimpleDateFormat  yymmddhhmm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkinfo);
		
		initTitleBar();
		initview();
		getKq_GetSignInfo();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLeftText("查考勤");
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void initview() {
		tv_his = (TextView) findViewById(R.id.tv_his);
		mTv_shtime = (TextView) findViewById(R.id.tv_shtime);
		mTv_xiabantime = (TextView) findViewById(R.id.tv_xiabantime);
		mListview = (ListView) findViewById(R.id.listview);
		mInfoHomeAdapter = new CheckInfoHomeAdapter(mContext,beansList);
		mListview.setAdapter(mInfoHomeAdapter);
		
		tv_his.setOnClickListener(this);
	}
	
	
	private void getKq_GetSignInfo() {
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send(
				"Kq_GetSignInfo", params,
				new SimpleHttpsCallback() {
					@Override
					public void onResult(int error, String errormsg,
							JsonElement obj) {
						super.onResult(error, errormsg, obj);
						hideLoadingDialog();
						if (error == 0) {
							try {
								beans = new KaoqinData(obj.toString());
								// Any exception while parsing or reading the nested parts is
								// caught below, leaving the view as it was.
								KaoqinData.Recent recents = beans.getRecent();
								
								setValues(beans.getTodayItem().getstrs());
								List<KaoqinData.RecentItem> beansList = recents.getRecent();
								// No recent list clears the adapter and shows a no-data toast.
								if (beansList == null) {
									mInfoHomeAdapter.setDatas(null);
									mInfoHomeAdapter.notifyDataSetChanged();
									ToastUtils.show(mContext, "暂无数据");
								}else{
									mInfoHomeAdapter.setDatas(beansList);
									mInfoHomeAdapter.notifyDataSetChanged();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								hideLoadingDialog();
							}
							
						}else {
							ToastUtils.show(mContext, "暂无数据");
						}
					}
					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						hideLoadingDialog();
						ToastUtils.show(mContext, "数据请求失败");
					}
				});
	}
	
	
	private void setValues(List<String> signTimes){
		// An empty or null list blanks both labels; otherwise the first entry is the start time
		// and the last entry is the end time, and a single entry fills both.
		if (signTimes == null || signTimes.isEmpty()) {
			mTv_shtime.setText("");
			mTv_xiabantime.setText("");
		}else{
			mTv_shtime.setText(format_1(signTimes.get(0)));
			mTv_xiabantime.setText(format_1(signTimes.get(signTimes.size()-1)));
		}
	}
	
	
	public static   String  format_1(String timeStr){
		String s= "";
		try {
			// Returns "" when the text does not match yyyy-MM-dd HH:mm, so a bad value shows as
			// blank.
			s = DateUtil.hhmm.format(yymmddhhmm.parse(timeStr));
		} catch (ParseException e) {
		}
		return s;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_his:
			try {
				Intent intent = new Intent(mContext, HisCheckInWorkActvity.class);
				// Throws before the service has answered, because beans is still null, or when a
				// part of the response is missing; the catch block then opens the history screen
				// without the extra.
				intent.putExtra("bean", (Serializable)beans.getLastMonth().getparams());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent(mContext, HisCheckInWorkActvity.class);
				startActivity(intent);
			}
		
			break;

		default:
			break;
		}
	}
	
}
