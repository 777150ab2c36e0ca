package com.zaltatra.msg.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager with a page transition effect; Standard is the plain slide.
 */
public class JazzyViewPager extends ViewPager {
	public enum TransitionEffect {
		Standard
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Standard is the only effect: pages slide as in ViewPager. */
	public void setTransitionEffect(TransitionEffect effect) {
	}
}
