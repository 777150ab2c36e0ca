// Stand-in for the Baidu map SDK: the map controller of a MapView, keeping the centre and zoom it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private final MapView mView;
	LatLng target;
	float zoom;

	BaiduMap(MapView view) {
		mView = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		target = update.target;
		zoom = update.zoom;
		mView.showStatus();
	}
}
