/*
 * Draws A to Z plus "#" in equal rows down the view. Touches are turned into a row index: the
 * listener hears each newly entered letter and a release when the gesture ends. The touched row is
 * highlighted until then.
 */
package com.zaltatra.msg.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z bar; touching a letter reports it, releasing reports onTouchAssortUP.
 */
public class ImQuickAlphabeticBar extends View {
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener listener;
	private int selected = -1;

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	public ImQuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal share of the height; for a height of 540 px each row is 20 px.
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == selected ? Color.BLUE : Color.DKGRAY);
			// Places the baseline half a text size below the row's centre so the letter sits
			// roughly in the middle.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamped so touches above or below the bar map to "A" or "#". With a height of 540, y =
		// 100 gives 100/540*27 = 5, which is "F".
		int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener fires only when the finger enters a new row, not on every move event.
			if (index != selected) {
				selected = index;
				if (listener != null) listener.onTouchAssortListener(LETTERS[index]);
				invalidate();
			}
			break;
		// Up, cancel and any other action end the gesture and clear the highlight.
		default:
			selected = -1;
			if (listener != null) listener.onTouchAssortUP();
			invalidate();
			break;
		}
		// Consuming every event keeps move and up events arriving after the down.
		return true;
	}
}
