/*
 * Base for list adapters that need an image loader caching under the app's sdcard directory,
 * created once per adapter, plus display configs whose maximum bitmap size is given in dp.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.zaltatra.msg.global.ImApp;
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;
import com.xc.lib.xutils.bitmap.core.BitmapSize;

import java.util.List;

public abstract class ImMyBaseAdapter<T> extends BaseListAdapter<T> {
	 private BitmapUtils bu = null;

	public ImMyBaseAdapter(Context context, List<T> list) {
		super(context, list);
		bu = new BitmapUtils(mContext, ImApp.getmSdcardAppDir() + "cache");
	}
	
	public BitmapUtils getLoader(){
		return bu;
	}
	
	/**
	 * Builds a fresh config that caps bitmaps at the given dp width and height, converted to
	 * pixels.
	 */
	public BitmapDisplayConfig getLoaderConfig(int width,int height){
		BitmapDisplayConfig confi = new BitmapDisplayConfig();
		confi.setBitmapMaxSize(new BitmapSize(getDensity(width), getDensity(height)));
		return confi;
	}
	
	/**
	 * Converts dp to pixels, rounded to the nearest whole pixel: 10 at density 1.75 gives 17.5
	 * plus 0.5, truncated to 18.
	 */
	private int getDensity(int value){
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f); 
	}

}
