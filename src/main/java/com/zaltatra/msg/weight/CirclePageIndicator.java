package com.zaltatra.msg.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dots under the chat's face pager: the common library's indicator.
 */
public class CirclePageIndicator extends com.zaltatra.commonlib.widget.pageIndicator.CirclePageIndicator {

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
