// Stand-in for the Baidu ad SDK banner: an empty layout that shows no ad.
package com.baidu.ssp.mobile;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdBaiduLayout extends RelativeLayout {

	public AdBaiduLayout(Activity activity, String adPlaceId) {
		super(activity);
	}
}
