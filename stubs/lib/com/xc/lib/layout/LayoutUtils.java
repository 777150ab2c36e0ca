// Stand-in for the com.xc.lib layout helpers: sizes scaled to the screen width.
package com.xc.lib.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LayoutUtils {
	/** Text sizes are pixels of a 720 px wide design. */
	private static final float DESIGN_W = 720f;
	/** View sizes from the layout are scaled by screen width over a 360 dp wide design. */
	private static final float DESIGN_DP = 360f;

	private static void init(Context context) {
		if (ScreenConfig.SCRREN_W == 0) ScreenConfig.init(context);
	}

	public static void setTextSize(TextView view, float designPx) {
		init(view.getContext());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, designPx * ScreenConfig.SCRREN_W / DESIGN_W);
	}

	/** Scales the fixed width/height of the view's layout params, and its margins too when margins is true. */
	public static void rateScale(Context context, View view, boolean margins) {
		init(context);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) return;
		float rate = ScreenConfig.SCRREN_W / (DESIGN_DP * context.getResources().getDisplayMetrics().density);
		if (lp.width > 0) lp.width = Math.round(lp.width * rate);
		if (lp.height > 0) lp.height = Math.round(lp.height * rate);
		if (margins && lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
			m.setMargins(Math.round(m.leftMargin * rate), Math.round(m.topMargin * rate),
					Math.round(m.rightMargin * rate), Math.round(m.bottomMargin * rate));
		}
		view.setLayoutParams(lp);
	}
}
