/*
 * Hosts three attendance pages (today, recent, last month) in a ViewPager that stays in step with
 * a row of radio tabs. Checking a tab moves the pager, and swiping the pager checks the tab at the
 * same child index, so the fragment order and the order of the RadioGroup children must match. One
 * Kq_GetSignInfo request is made on start, and the parsed response is handed to each of the three
 * fragments through getDataSuc.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.PositionMorePageAdapter;
import com.talvivia.nanhang.bean.KaoqinData;
import com.talvivia.nanhang.fragment.kaoqin.LastMonthFragment;
import com.talvivia.nanhang.fragment.kaoqin.ToadayFragment;
import com.talvivia.nanhang.fragment.kaoqin.ZuiJinFragment;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查考勤首页
 * 
 * 
 */
public class CheckInfoKaoqHomeActivity extends AppBaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private ViewPager viewPager;
	private PositionMorePageAdapter mpositionMorePageAdapter;
	private RadioGroup rgTopTab;
	private RadioButton rb_today, rb_zuijin, rb_shangyue;

	private ArrayList<Fragment> fragmentsList;
	private ToadayFragment toadayFragment; // 当日
	private ZuiJinFragment zuiJinFragment;
	private LastMonthFragment lastMonthFragment;

	List<KaoqinData.RecentItem> beansList;
	private KaoqinData beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkkaoqhome);
		initTitleBar();
		init();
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

	private void init() {

		// The fragment list must exist before the pager adapter is created from it below.
		initPager();

		rgTopTab = (RadioGroup) findViewById(R.id.rgTopTab);
		rb_today = (RadioButton) findViewById(R.id.rb_today);
		rb_zuijin = (RadioButton) findViewById(R.id.rb_zuijin);
		rb_shangyue = (RadioButton) findViewById(R.id.rb_shangyue);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		rgTopTab.setOnCheckedChangeListener(CheckInfoKaoqHomeActivity.this);
		mpositionMorePageAdapter = new PositionMorePageAdapter(
				getSupportFragmentManager(), fragmentsList);
		viewPager.setAdapter(mpositionMorePageAdapter);
		// Relies on child position equal to page position; a non-RadioButton child at that index
		// would fail the cast.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) rgTopTab.getChildAt(position)).setChecked(true);
			}
		});

	}

	private void initPager() {

		fragmentsList = new ArrayList<Fragment>();

		toadayFragment = new ToadayFragment();
		zuiJinFragment = new ZuiJinFragment();
		lastMonthFragment = new LastMonthFragment();

		// Index 0 is today, 1 is recent and 2 is last month, matching the page numbers in
		// onCheckedChanged.
		fragmentsList.add(0, toadayFragment);
		fragmentsList.add(1, zuiJinFragment);
		fragmentsList.add(2, lastMonthFragment);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_today:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_zuijin:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_shangyue:
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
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
						if (error == 0) {
							hideLoadingDialog();
							try {
								beans = new KaoqinData(obj.toString());
								
								// All three fragments get the same parsed object; an exception
								// from any of them is caught, and the fragments after it are then
								// not updated.
								toadayFragment.getDataSuc(beans);
								zuiJinFragment.getDataSuc(beans);
								lastMonthFragment.getDataSuc(beans);
								
							} catch (Exception e) {
								e.printStackTrace();
								hideLoadingDialog();
								
							}
							
						}else {
							hideLoadingDialog();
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
}
