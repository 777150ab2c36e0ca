// Stand-in for the Baidu map SDK: a plain view that shows the map centre and zoom instead of map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the Baidu MapView, this stub draws no map; showScaleControl, showZoomControls and the
 * lifecycle calls do nothing.
 */
public class MapView extends FrameLayout {

	private final TextView mStatus;
	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStatus = new TextView(context);
		mStatus.setGravity(Gravity.CENTER);
		addView(mStatus, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		showStatus();
	}

	public BaiduMap getMap() {
		return mMap;
	}

	void showStatus() {
		mStatus.setText(mMap.target == null ? "Map" : "Map centre " + mMap.target.latitude + ", "
				+ mMap.target.longitude + "\nzoom " + mMap.zoom);
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
