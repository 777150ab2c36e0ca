/*
 * Draws page dots for a ViewPager and keeps the filled dot in step with it. setViewPager puts this
 * view into the pager's single page-change listener slot, so outside code gets page events by
 * passing its listener to setOnPageChangeListener here, and every callback is forwarded.
 * mCurrentPage changes through setCurrentItem and onPageSelected, each followed by a redraw. The
 * page count is read from the pager's adapter at measure and draw time.
 */
package com.zaltatra.commonlib.widget.pageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatra.msg.weight.PageIndicator;

/**
 * A row of dots, one per page of the bound ViewPager, the current page filled. It listens to the
 * pager itself and passes the events on to the listener set here.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private boolean mCentered;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		// Paint's default stroke width is 0, so with this transparent fill only the current dot
		// shows until a page color or stroke width is set.
		mPaintPageFill.setColor(0x00000000);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(0xFFDDDDDD);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	public void setCentered(boolean centered) {
		mCentered = centered;
		invalidate();
	}

	public void setPageColor(int color) {
		mPaintPageFill.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		mPaintFill.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		mPaintStroke.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		mPaintStroke.setStrokeWidth(width);
		invalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		// setCurrentItem uses mViewPager, so the pager is bound first.
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int getPageCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Dots of diameter 2r with r gaps, plus 1 px: r = 3 and 4 pages give 24 + 9 + 1 = 34 px
		// before padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
		int height = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		// No pager, no adapter or an empty adapter draws nothing, which also keeps the modulo
		// below from dividing by zero.
		if (count == 0) {
			return;
		}
		float distance = 3 * mRadius;
		float left = getPaddingLeft() + mRadius;
		if (mCentered) {
			// Shifts by half the unused width: width 100, no padding, r = 3 and 4 pages give (100
			// - 36 + 3) / 2 = 33.5, so the first center is 36.5 and the row spans 33.5 to 66.5.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * distance + mRadius) / 2.0f;
		}
		float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2.0f;
		// The outline's stroke is centered on r, so the fill shrinks by half its width: r = 3 with
		// stroke 1 fills to 2.5.
		float pageRadius = mPaintStroke.getStrokeWidth() > 0 ? mRadius - mPaintStroke.getStrokeWidth() / 2.0f : mRadius;
		for (int i = 0; i < count; i++) {
			float cx = left + i * distance;
			canvas.drawCircle(cx, cy, pageRadius, mPaintPageFill);
			if (mPaintStroke.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
			}
		}
		// Drawn last so it covers the outline; the modulo keeps the dot inside the row, e.g. page
		// 5 of 4 fills dot index 1.
		canvas.drawCircle(left + mCurrentPage % count * distance, cy, mRadius, mPaintFill);
	}
}
