package com.talrelor.ad.interstitial;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The dialog's content box. The ad view itself is never attached to a window, so this container
 * passes its window visibility changes on to it.
 */
public class AdContainerLayout extends RelativeLayout {
	private BaseAdView adView;

	public AdContainerLayout(Activity activity, BaseAdView adView) {
		super(activity);
		this.adView = adView;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		adView.onWindowVisibilityChanged(visibility);
	}
}
