// Stand-in for the pull-to-refresh widget library: a pull at the top or bottom of the view shows a label and calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, this stub has no animated header: the header and footer are plain text
 * labels that appear or hide without moving the content.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has PULL_FROM_END and MANUAL_REFRESH_ONLY, which this stub lacks.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, BOTH;

		boolean start() {
			return this != DISABLED;
		}

		boolean end() {
			return this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);

		void setPullLabel(CharSequence label);

		void setRefreshingLabel(CharSequence label);

		void setReleaseLabel(CharSequence label);
	}

	static class LoadingLayout extends TextView implements ILoadingLayout {
		CharSequence pull = "Pull to refresh", release = "Release to refresh", refreshing = "Loading...", updated;

		LoadingLayout(Context c) {
			super(c);
			setGravity(android.view.Gravity.CENTER);
			int p = (int) (12 * getResources().getDisplayMetrics().density);
			setPadding(p, p, p, p);
			setVisibility(GONE);
		}

		void show(CharSequence label) {
			setText(updated == null ? label : label + "\n" + updated);
			setVisibility(label == null ? GONE : VISIBLE);
		}

		public void setLastUpdatedLabel(CharSequence l) {
			updated = l;
		}

		public void setPullLabel(CharSequence l) {
			pull = l;
		}

		public void setRefreshingLabel(CharSequence l) {
			refreshing = l;
		}

		public void setReleaseLabel(CharSequence l) {
			release = l;
		}
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader, mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mScrollingWhileRefreshing = true, mRefreshing;
	private LoadingLayout mPulling;
	private float mDownY, mPullDistance;
	private final int mTouchSlop, mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		mFooter = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence l) {
				if (includeStart) mHeader.setLastUpdatedLabel(l);
				if (includeEnd) mFooter.setLastUpdatedLabel(l);
			}

			public void setPullLabel(CharSequence l) {
				if (includeStart) mHeader.setPullLabel(l);
				if (includeEnd) mFooter.setPullLabel(l);
			}

			public void setRefreshingLabel(CharSequence l) {
				if (includeStart) mHeader.setRefreshingLabel(l);
				if (includeEnd) mFooter.setRefreshingLabel(l);
			}

			public void setReleaseLabel(CharSequence l) {
				if (includeStart) mHeader.setReleaseLabel(l);
				if (includeEnd) mFooter.setReleaseLabel(l);
			}
		};
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		if (!mRefreshing) reset();
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshing = allowScrollingWhileRefreshing;
	}

	public final void setRefreshing() {
		if (!mRefreshing && mMode.start()) refresh(mHeader);
	}

	/**
	 * Here the label is hidden at once, whereas the library scrolls the header back out of view.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		reset();
	}

	private void reset() {
		mPulling = null;
		mHeader.show(null);
		mFooter.show(null);
	}

	private void refresh(LoadingLayout l) {
		mRefreshing = true;
		mPulling = null;
		l.show(l.refreshing);
		if (mListener == null) return;
		if (l == mHeader) mListener.onPullDownToRefresh(this);
		else mListener.onPullUpToRefresh(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) return !mScrollingWhileRefreshing;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPullDistance = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mMode.start() && isReadyForPullStart()) mPulling = mHeader;
			else if (dy < -mTouchSlop && mMode.end() && isReadyForPullEnd()) mPulling = mFooter;
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) return !mScrollingWhileRefreshing;
		if (mPulling == null) return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mPullDistance = Math.abs(ev.getY() - mDownY);
			mPulling.show(mPullDistance > mThreshold ? mPulling.release : mPulling.pull);
			break;
		case MotionEvent.ACTION_UP:
			if (mPullDistance > mThreshold) refresh(mPulling);
			else reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			reset();
		}
		return true;
	}
}
