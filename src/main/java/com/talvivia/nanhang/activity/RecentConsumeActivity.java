/*
 * Shows consumption records on two pages, today and history, in a NoSlideViewPager switched by a
 * pair of radio buttons. initview builds the fragment list and then the pager adapter. initLis
 * attaches the group listener before onCreate checks the button chosen by mType, so that check
 * calls switchFragment and selects the matching page.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaltatra.commonlib.widget.NoSlideViewPager;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.PositionMorePageAdapter;
import com.talvivia.nanhang.fragment.HistoryConsumeFragment;
import com.talvivia.nanhang.fragment.TodayConsumeFragment;

import java.util.ArrayList;

/**
 * 最近一周的消费记录  分为今日消费和历史消费
 */
public class RecentConsumeActivity extends AppBaseActivity implements android.widget.RadioGroup.OnCheckedChangeListener {
	private RadioGroup mRgTopTab;
	private RadioButton mRbjinrixiaofei;
	private RadioButton mRbhisxiaofei;
	private NoSlideViewPager mViewpager;
	private ArrayList<Fragment> fragmentsList;
	private PositionMorePageAdapter mpositionMorePageAdapter;
	/**
	 * 1 selects the today tab and 2 the history tab; no other assignment exists in this class, so
	 * the today tab starts checked.
	 */
	private int mType=1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_recentconsume);
        initview();
	    initTitleBar();
	    // The listener must be attached before the setChecked calls below so the initial check
	    // reaches switchFragment.
	    initLis();
        if (mType==1) {
        	mRbjinrixiaofei.setChecked(true);
		}else if (mType==2) {
			mRbhisxiaofei.setChecked(true);
		}
    }
	
	private void initview() {
		// The fragment list must exist before the pager adapter is created with it.
		intipager();
		mRgTopTab = (RadioGroup) findViewById(R.id.rgTopTab);
		mRbjinrixiaofei = (RadioButton) findViewById(R.id.rbjinrixiaofei);
		mRbhisxiaofei = (RadioButton) findViewById(R.id.rbhisxiaofei);
		mpositionMorePageAdapter=new PositionMorePageAdapter(getSupportFragmentManager(), fragmentsList);
		mViewpager = (NoSlideViewPager) findViewById(R.id.viewpager);
		mViewpager.setAdapter(mpositionMorePageAdapter);
	
	}
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this,
				0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("消费明细");
		titleBar.getLeftTvBack().setTextSize(16.0f);
		titleBar.getMidTitle().setTextSize(16.0f);
	}
	
	private void initLis() {
		mRgTopTab.setOnCheckedChangeListener(this);
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switchFragment(checkedId);
		
	}
	/*
	 * 选择改变的时候
	 */
	private void switchFragment(int checkedId) {
		// Maps each radio button ID to a page index; the indexes follow the order set in
		// intipager.
		switch (checkedId) {
		case R.id.rbjinrixiaofei:
			mViewpager.setCurrentItem(0);
			break;
		case R.id.rbhisxiaofei:
			mViewpager.setCurrentItem(1);
		break;
		}
		
	}


	
	/**
	 * 初始化Fragment
	 */
	private void intipager() {
		fragmentsList = new ArrayList<Fragment>();
		// Index 0 is today's records and index 1 is history; switchFragment depends on this order.
		fragmentsList.add(0, new TodayConsumeFragment());
		fragmentsList.add(1, new HistoryConsumeFragment());
	}
	
}
