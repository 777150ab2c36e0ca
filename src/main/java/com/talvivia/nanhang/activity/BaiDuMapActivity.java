/*
 * Shows a Baidu map under a plain title bar, centred on fixed coordinates at zoom 17, with the
 * map's scale and zoom controls turned off. The activity forwards its pause, resume and destroy
 * events to the MapView, which the Baidu SDK needs for the map's lifecycle.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;

public class BaiDuMapActivity extends AppBaseActivity {
	
	private MapView map;
	private BaiduMap mBaiduMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		initTitleBar();
		initview();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTitleBar()
	{
		TitleBar titleBar = new TitleBar(this,
				0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("校园地图");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}
	
	private void initview()
	{
		map = (MapView) findViewById(R.id.map);
		mBaiduMap = map.getMap();
		MapStatusUpdate up = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				28.657027, 115.835044), 17);
		// The status update is applied during onCreate, so the map opens at this centre and zoom.
		mBaiduMap.setMapStatus(up);
		// 隐藏地图自带的 logo / 缩放控件
		View child = map.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls))
		{
			child.setVisibility(View.INVISIBLE);
		}
		map.showScaleControl(false);
		map.showZoomControls(false);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		map.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		map.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		map.onDestroy();
	}	

}
