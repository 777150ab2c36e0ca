// Stand-in for the swipe-back library: a drag from the tracked screen edge moves the page aside and past a third of the width closes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = 1;

	public interface SwipeListener {
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();
	}

	private Activity mActivity;
	private int mEdgeFlags = EDGE_LEFT, mEdgeSize;
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private float mDownX, mPercent;
	private boolean mTracking, mOver;

	public SwipeBackLayout(Context context) {
		super(context);
		mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Only EDGE_LEFT is tracked here; the library also tracks right and bottom edges.
	 */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlags = edgeFlags;
	}

	public void setEdgeSize(int size) {
		mEdgeSize = size;
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View child = decor.getChildAt(0);
		decor.removeView(child);
		addView(child);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && (mEdgeFlags & EDGE_LEFT) != 0 && ev.getX() < mEdgeSize) {
			mDownX = ev.getX();
			mTracking = true;
			mOver = false;
			for (SwipeListener l : mListeners) l.onEdgeTouch(EDGE_LEFT);
		}
		return mTracking;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) return false;
		View content = getChildAt(0);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			float dx = Math.max(0, ev.getX() - mDownX);
			mPercent = getWidth() == 0 ? 0 : dx / getWidth();
			content.setTranslationX(dx);
			// Reports only states 1 and 0; the library also reports settling (2).
			for (SwipeListener l : mListeners) l.onScrollStateChange(1, mPercent);
			if (!mOver && mPercent > 0.3f) {
				mOver = true;
				for (SwipeListener l : mListeners) l.onScrollOverThreshold();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTracking = false;
			content.setTranslationX(0);
			for (SwipeListener l : mListeners) l.onScrollStateChange(0, mPercent);
			// Finishes right after snapping back; the library first slides the page off screen.
			if (mOver && action == MotionEvent.ACTION_UP && mActivity != null) mActivity.finish();
		}
		return true;
	}
}
