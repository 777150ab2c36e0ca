/*
 * Finds the waiting image in initListener, which CommonDialog's constructor calls after the layout
 * is set, so mImageView is ready before the dialog shows. showWithAnimation starts the turn after
 * show, and dismiss stops it before closing.
 */
package com.zaltatra.commonlib.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zaltatra.commonlib.R;

/**
 * Loading dialog: the waiting image turns while it shows.
 */
public class CommonLogdingDialog extends CommonDialog {
	/**
	 * Has no initializer, since one would run after the superclass constructor and reset what
	 * initListener assigned.
	 */
	private ImageView mImageView;

	public CommonLogdingDialog(Context context) {
		super(context, R.layout.common_waiting, R.style.MyDialog);
		// A touch outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void initListener() {
		mImageView = (ImageView) findViewById(R.id.waiting);
	}

	public void showWithAnimation() {
		show();
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wait);
		// Linear interpolation keeps the turn at a constant speed.
		animation.setInterpolator(new LinearInterpolator());
		mImageView.startAnimation(animation);
	}

	@Override
	public void dismiss() {
		mImageView.clearAnimation();
		super.dismiss();
	}
}
