/*
 * Base application that, on every onCreate, copies the k1 and k2 string resources into
 * LocalPreference and seeds st1 and key1. This gives AppBaseActivity.getSiteID and getKey their
 * key prefixes, while KEY2's length feeds getKey.
 */
package com.talvivia.nanhang.act;

import com.zaltatra.commonlib.utils.LocalPreference;
import com.zaltatra.msg.global.ImApp;
import com.talvivia.nanhang.R;
import com.xc.lib.layout.ScreenConfig;

public class AppParent extends ImApp {
	public static String KEY2 = "iRw0Ynr0I0";

	@Override
	public void onCreate() {
		super.onCreate();
		ScreenConfig.init(this);
		init();
	}

	/**
	 * 初始化配置
	 */
	public void init() {
		LocalPreference localPreference = LocalPreference.getInstance(this);
		// Rewritten on each start, so the resource values override anything stored earlier.
		localPreference.setString("k1",
				getResources().getString(R.string.k1));
		localPreference.setString("k2",
				getResources().getString(R.string.k2));
		initValue(localPreference);
	}

	private void initValue(LocalPreference localPreference) {
		localPreference.setInt("st1", 20);
		localPreference.setString("key1", "i");
	}

}
