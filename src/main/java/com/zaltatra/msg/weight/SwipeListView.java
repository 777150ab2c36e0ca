/*
 * Lets one row at a time slide its front view left to reveal the views beneath it. A drag is
 * claimed once the horizontal travel passes the touch slop and exceeds the vertical travel. From
 * then the front view follows the finger, clamped between 0 and the open distance, and on release
 * the row opens past half that distance or closes. openedPos is the single open row.
 * layoutChildren reapplies it to rows after every layout, and a data change resets it.
 */
package com.zaltatra.msg.weight;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows slide left to reveal a back view (the delete button). A row is a ViewGroup
 * whose last child is the front view drawn over the others; a row with one child slides whole.
 * Tapping a front view calls onClickFrontView; dismiss(view, position) ends in onClick(view,
 * position). Swipe modes: 0 none, 1 both, 2 right, 3 left; only left opening (reveal) is done.
 */
public class SwipeListView extends ListView {
	private SwipeListViewListener listener;
	/**
	 * Default 1 allows swipes; startSwipe proceeds only for 1 or 3.
	 */
	private int swipeMode = 1;
	private float offsetLeft;
	/**
	 * Zero or less moves views at once; above zero animates for that many milliseconds.
	 */
	private long animationTime;
	private final int slop;
	private float downX, downY;
	/**
	 * downPos is the row under the last touch-down; openedPos is the open row or INVALID_POSITION.
	 */
	private int downPos = INVALID_POSITION, openedPos = INVALID_POSITION;
	/**
	 * True from the moment a drag is claimed until the finger lifts or the gesture is cancelled.
	 */
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** Only the reveal action (0) is supported. */
	public void setSwipeActionLeft(int action) {
	}

	public void setSwipeActionRight(int action) {
	}

	/** Width of the front view left visible when a row is open. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	/** Opening on long press is not supported. */
	public void setSwipeOpenOnLongPress(boolean open) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any data change drops the open row without animation; the next layout then draws all
		// rows closed.
		if (adapter != null) adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				openedPos = INVALID_POSITION;
				if (listener != null) listener.onListChanged();
			}
		});
	}

	public void closeOpenedItems() {
		if (openedPos != INVALID_POSITION) closeAnimate(openedPos);
	}

	public void closeAnimate(int position) {
		// Silently does nothing to the view when the row is scrolled out of sight, though the
		// state below still changes.
		move(frontAt(position), 0);
		// onClosed fires only when the closed row was the open one, not when a drag simply snaps
		// back.
		if (position == openedPos) {
			openedPos = INVALID_POSITION;
			if (listener != null) listener.onClosed(position, false);
		}
	}

	public void dismiss(View view, int position) {
		// Clears the open row without moving its view; layout or a data change redraws it.
		openedPos = INVALID_POSITION;
		if (listener != null) listener.onClick(view, position);
	}

	private void open(int position) {
		move(frontAt(position), -distance());
		openedPos = position;
		if (listener != null) listener.onOpened(position, false);
	}

	private float distance() {
		// Open travel: with a 1080 px wide list and offsetLeft 200, the front view moves 880 px
		// left.
		return getWidth() - offsetLeft;
	}

	private void move(View front, float x) {
		if (front == null) return;
		if (animationTime > 0) front.animate().translationX(x).setDuration(animationTime);
		else front.setTranslationX(x);
	}

	private View front(View row) {
		// The last child is drawn on top, so it is treated as the front; a leaf view or a
		// one-child group slides whole.
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1)
			return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		return row;
	}

	private View frontAt(int position) {
		// Child views cover only the visible positions, so the adapter position is shifted by the
		// first visible one.
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : front(row);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			final int pos = getFirstVisiblePosition() + i;
			View f = front(getChildAt(i));
			// Recycled rows may carry another row's offset, so each is set to match openedPos,
			// except the row being dragged.
			if (!swiping || pos != downPos) f.setTranslationX(pos == openedPos ? -distance() : 0);
			// A fresh listener each layout captures the row's current adapter position.
			f.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onClickFrontView(pos);
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Records every down so a later move can be measured from it; once a drag is claimed, the
		// list takes the gesture from its children.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) down(ev);
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) down(ev);
		else if (action == MotionEvent.ACTION_MOVE) startSwipe(ev);
		// Until a drag is claimed, touches scroll and click as in a plain ListView.
		if (!swiping) return super.onTouchEvent(ev);
		View f = frontAt(downPos);
		// Offset from the row's starting point, clamped to [-distance, 0]. With a distance of 880,
		// dragging an open row 300 px right gives -580.
		float x = Math.max(-distance(), Math.min(0, (downPos == openedPos ? -distance() : 0) + ev.getX() - downX));
		if (action == MotionEvent.ACTION_MOVE) {
			if (f != null) f.setTranslationX(x);
			if (listener != null) listener.onMove(downPos, x);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			// With a distance of 880, a release at -500 opens the row and one at -300 closes it.
			if (x < -distance() / 2) open(downPos);
			else closeAnimate(downPos);
		}
		return true;
	}

	private void down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		downPos = pointToPosition((int) downX, (int) downY);
	}

	/** Starts a horizontal drag: left opens a closed row, right closes the open one. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		// No claim before the slop, on a mostly vertical move, or when the down hit no row; a drag
		// already claimed stays claimed.
		if (swiping || downPos == INVALID_POSITION || Math.abs(dx) < slop
				|| Math.abs(dx) < Math.abs(ev.getY() - downY)) return swiping;
		// A closed row may only be dragged left and the open row only right. A listener can also
		// veto a row.
		if (swipeMode != 1 && swipeMode != 3 || (dx < 0) == (downPos == openedPos)
				|| listener != null && !listener.isEnableForPosition(downPos)) return false;
		swiping = true;
		// The cancel sent to the ListView ends its pending press and scroll, so the drag is not
		// also taken as a click or a scroll.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (listener != null) {
			if (dx < 0) listener.onStartOpen(downPos, 0, false);
			else listener.onStartClose(downPos, false);
		}
		return true;
	}
}
