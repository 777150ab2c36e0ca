package com.talrelor.ad.interstitial;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.talrelor.ad.listener.AdListener;

/**
 * Base of an ad unit. The ad counts as visible once its page is loaded and its window shows;
 * becoming visible is reported to the listener once each time.
 */
public abstract class BaseAdView extends RelativeLayout {
	protected AdListener listener;
	protected String userAgent;
	protected boolean pageLoaded;
	private boolean adVisible;

	public BaseAdView(Activity activity) {
		super(activity);
	}

	protected void setAdVisible(boolean visible) {
		if (visible && !adVisible && listener != null) {
			listener.onAdShow();
		}
		adVisible = visible;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE && pageLoaded) {
			setAdVisible(true);
		}
	}
}
