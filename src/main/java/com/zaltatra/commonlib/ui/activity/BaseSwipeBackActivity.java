/*
 * Base activity built on the swipe-back library: onCreate enables a swipe from the left edge to
 * close the screen, registers the activity with Applications and creates the loading dialog.
 * Subclasses must call super.onCreate before using mContext, mSwipeBackLayout or mLoadingDlg.
 */
package com.zaltatra.commonlib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;

import com.zaltatra.commonlib.ui.Applications;
import com.zaltatra.commonlib.widget.CommonLogdingDialog;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseSwipeBackActivity extends SwipeBackActivity  {

	protected Activity mContext;
	protected CommonLogdingDialog mLoadingDlg;
	protected SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		initSwipeBackLayout();
		
		Applications.getmApp().addActivity(mContext);
		mLoadingDlg = new CommonLogdingDialog(mContext);

	}
	
	private void initSwipeBackLayout() {

		// Only the left edge starts a swipe, within an edge area of 20 as the library measures it.
		mSwipeBackLayout = this.getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		mSwipeBackLayout.setEdgeSize(20);
		// 添加滑动监听器
		mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
			}

			@Override
			public void onEdgeTouch(int edgeFlag) {
			}

			@Override
			public void onScrollOverThreshold() {
			}
		});

	}

	private void vibrate(long ms) {
		Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		// Pattern {0, ms} means no delay, then vibrate for ms; a repeat index of -1 plays it once.
		long[] pattern = { 0, ms };
		vibrator.vibrate(pattern, -1);
	}

	public void showLoadingDialog() {
		try {
			mLoadingDlg.showWithAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideLoadingDialog() {
		try {
			mLoadingDlg.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
