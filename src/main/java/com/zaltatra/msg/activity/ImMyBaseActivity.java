/*
 * Base activity for the messaging screens. It hands out a shared HttpUtils, a bitmap loader
 * created on first use that caches under the app's sdcard directory, and a loading dialog also
 * created on first use.
 */
package com.zaltatra.msg.activity;

import com.zaltatra.commonlib.ui.activity.BaseActivity;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.utils.ImMyLoadingDialog;
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.HttpUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;
import com.xc.lib.xutils.bitmap.core.BitmapSize;

public class ImMyBaseActivity extends BaseActivity {
	
	private BitmapUtils bu;
	private ImMyLoadingDialog myload;
	private HttpUtils http = new HttpUtils();
	
	public HttpUtils getHttp() {
		return http;
	}

	public BitmapUtils getLoader() {
		if (bu == null) {
			bu = new BitmapUtils(mContext, ImApp.getmSdcardAppDir() + "cache");
		}
		return bu;
	}
	
	/**
	 * Width and height are given in dp and become the pixel cap for decoded bitmaps.
	 */
	public BitmapDisplayConfig getLoaderConfig(int width, int height) {
		BitmapDisplayConfig confi = new BitmapDisplayConfig();
		confi.setBitmapMaxSize(new BitmapSize(getDensity(width), getDensity(height)));
		return confi;
	}
	
	/**
	 * Converts dp to pixels, rounding to the nearest: at density 1.5, 45 becomes (int)(67.5 + 0.5)
	 * = 68.
	 */
	private int getDensity(int value) {
		return (int)(getResources().getDisplayMetrics().density * value + 0.5f);
	}
	
	public void showLoadingDialog(String msg) {
		if (myload == null) {
			myload = new ImMyLoadingDialog(mContext);
		}
		myload.showWithText(msg);
	}

	@Override
	public void hideLoadingDialog() {
		// Dismisses the dialog only if it exists and is showing, then lets the parent hide its
		// own.
		if (myload != null && myload.isShowing()) {
			myload.dismiss();
		}
		super.hideLoadingDialog();
	}

}
