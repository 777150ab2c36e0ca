// Stand-in for the sliding menu library: the content slides aside to show the menu behind it, by toggle or by a swipe from the edge.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Showing or hiding the menu jumps straight to its end position, where the library's SlidingMenu
 * slides it with an animation, so the opened listener runs inside showMenu; the shadow width here
 * only sets the content's elevation instead of the width of a drawn shadow.
 */
public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;

	public interface OnOpenedListener {
		void onOpened();
	}

	private View mContent, mMenu;
	private int mMode, mTouchMode, mBehindOffset, mShadowWidth;
	private float mDownX;
	private boolean mShowing, mEdgeDown;
	private OnOpenedListener mOpenedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View v) {
		if (mContent != null) removeView(mContent);
		mContent = v;
		addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		if (mMenu != null) removeView(mMenu);
		mMenu = v;
		v.setVisibility(mShowing ? VISIBLE : GONE);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
	}

	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getResources().getDimensionPixelSize(resID);
	}

	public void setFadeDegree(float f) {
		// the fade shows only while the menu slides, which this stand-in does not animate
	}

	public void setTouchModeAbove(int i) {
		mTouchMode = i;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void toggle() {
		if (mShowing) showContent();
		else showMenu();
	}

	public void showMenu() {
		if (mMenu == null || mShowing) return;
		mShowing = true;
		LayoutParams lp = (LayoutParams) mMenu.getLayoutParams();
		lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
		lp.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
		mMenu.setVisibility(VISIBLE);
		mMenu.requestLayout();
		if (mContent != null) {
			mContent.setElevation(mShadowWidth);
			mContent.setTranslationX((mMode == RIGHT ? -1 : 1) * Math.max(0, getWidth() - mBehindOffset));
		}
		if (mOpenedListener != null) mOpenedListener.onOpened();
	}

	public void showContent() {
		if (!mShowing) return;
		mShowing = false;
		mMenu.setVisibility(GONE);
		if (mContent != null) mContent.setTranslationX(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		if (mShowing) {
			boolean onContent = mMode == RIGHT ? x < mBehindOffset : x > getWidth() - mBehindOffset;
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onContent) {
				showContent();
				return true;
			}
			return false;
		}
		int margin = (int) (48 * getResources().getDisplayMetrics().density);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = x;
			mEdgeDown = mTouchMode != TOUCHMODE_MARGIN || (mMode == RIGHT ? x > getWidth() - margin : x < margin);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mEdgeDown
				&& (mMode == RIGHT ? mDownX - x : x - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			mEdgeDown = false;
			showMenu();
			return true;
		}
		return false;
	}
}
