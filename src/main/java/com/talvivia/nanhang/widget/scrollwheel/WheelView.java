/*
 * Custom view that draws adapter strings as a vertical wheel, with the current item between two
 * gray lines at the center. Touch moves feed doScroll, which adds pixels to an offset and shifts
 * currentItem by one whenever the offset passes half an item height. A fling goes to a Scroller
 * and is replayed frame by frame through computeScroll into the same doScroll. A short justify
 * scroll then returns the offset to zero. Listeners hear every change of currentItem, including
 * the changes made while dragging.
 */
package com.talvivia.nanhang.widget.scrollwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll-wheel picker: the middle row is the current item. Dragging and flinging move
 * the items; on release the wheel settles on the nearest item.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/**
	 * Pixel shift of the drawn rows from rest. doScroll keeps it within about half an item height,
	 * and it is 0 when the wheel has settled.
	 */
	private int scrollOffset;
	private int itemHeight;
	private float lastTouchY;
	/**
	 * Last Scroller Y already applied; fling and justify both start at 0, so each frame applies
	 * only the difference.
	 */
	private int scrollerLastY;
	/**
	 * While a finger is down, a fling that ends does not start justify.
	 */
	private boolean touching;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private VelocityTracker tracker;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(Math.max(1, density));
		// Row height is 40 scaled pixels, e.g. 120 px at scaledDensity 3.
		itemHeight = (int) (40 * density);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0)
			return;
		// Cyclic wheels wrap, e.g. -1 on 5 items becomes 4; otherwise the index is clamped to
		// 0..count-1.
		if (cyclic)
			index = (index % count + count) % count;
		else
			index = Math.max(0, Math.min(index, count - 1));
		// Stopping any fling or justify and zeroing the offset makes the jump immediate, with no
		// animation moving the wheel afterwards.
		scroller.forceFinished(true);
		scrollOffset = 0;
		if (index != currentItem)
			changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits at least four characters, using one glyph's width times the longest item
		// length.
		int len = Math.max(4, adapter == null ? 0 : adapter.getMaximumLength());
		int width = (int) (paint.measureText("\u5b57") * len) + getPaddingLeft() + getPaddingRight();
		// Height holds visibleItems rows, e.g. 5 × 120 px plus padding.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0)
			return;
		// Shifting by half of ascent plus descent centers the text vertically on y.
		float textOffset = -(paint.descent() + paint.ascent()) / 2;
		// One extra row is drawn beyond each visible edge so rows sliding in mid-scroll are
		// already painted; for 5 visible items, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = (index % count + count) % count;
			else if (index < 0 || index >= count)
				continue;
			String text = adapter.getItem(index);
			if (text == null)
				continue;
			// scrollOffset moves every row together, and positive values move them down.
			float y = centerY + i * itemHeight + scrollOffset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, y + textOffset, paint);
		}
	}

	private void doScroll(int dy) {
		int count = getCount();
		if (count == 0)
			return;
		scrollOffset += dy;
		// Example with itemHeight 120: an offset of 70 exceeds 60, so it becomes -50 and the
		// previous item takes the center; a non-cyclic wheel stops at item 0.
		while (scrollOffset > itemHeight / 2 && (cyclic || currentItem > 0)) {
			scrollOffset -= itemHeight;
			changeItem(currentItem - 1);
		}
		while (scrollOffset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
			scrollOffset += itemHeight;
			changeItem(currentItem + 1);
		}
		// At either end of a non-cyclic wheel the offset is zeroed, so rows cannot be pulled past
		// the end item.
		if (!cyclic && ((currentItem == 0 && scrollOffset > 0) || (currentItem == count - 1 && scrollOffset < 0)))
			scrollOffset = 0;
		invalidate();
	}

	private void changeItem(int index) {
		int count = getCount();
		// Callers ensure count is nonzero. The modulo makes a cyclic step past either end land on
		// the other end.
		index = (index % count + count) % count;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : listeners)
			l.onChanged(this, old, index);
	}

	private void justify() {
		scrollerLastY = 0;
		// Animates the offset back to zero over 300 ms; an offset of -50 scrolls by +50.
		scroller.startScroll(0, 0, 0, -scrollOffset, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame passes only the Scroller's movement since the previous frame to doScroll.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - scrollerLastY);
			scrollerLastY = y;
			if (scroller.isFinished()) {
				// When a fling stops between items, justify snaps to the nearest row; justify then
				// ends at offset 0, which stops this chain.
				if (scrollOffset != 0 && !touching)
					justify();
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0)
			return false;
		if (tracker == null)
			tracker = VelocityTracker.obtain();
		tracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// A new touch stops any running fling so the finger takes over.
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastTouchY);
			if (dy != 0) {
				doScroll(dy);
				// Only the integer part is consumed, so the fractional remainder carries into the
				// next move.
				lastTouchY += dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			tracker.computeCurrentVelocity(1000);
			int vy = (int) tracker.getYVelocity();
			tracker.recycle();
			tracker = null;
			// A fast release flings with practically unbounded range, and doScroll's end handling
			// stops it; a slow release only snaps to the nearest row.
			if (Math.abs(vy) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				scrollerLastY = 0;
				scroller.fling(0, 0, 0, vy, 0, 0, -1000000, 1000000);
				invalidate();
			} else if (scrollOffset != 0) {
				justify();
			}
			break;
		}
		// Every event of the gesture is consumed once the wheel has items.
		return true;
	}
}
