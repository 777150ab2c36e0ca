// Stand-in for the com.xc.lib widgets: ImageView drawn as a circle with a ring (arc) around it.
package com.xc.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap buffer;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.WHITE);
		arcPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setArcColor(int color) {
		arcPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0 || getDrawable() == null) return;
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h)
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		buffer.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(buffer));
		paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float ring = arcPaint.getStrokeWidth(), r = Math.min(w, h) / 2f;
		canvas.drawCircle(w / 2f, h / 2f, r - ring, paint);
		canvas.drawCircle(w / 2f, h / 2f, r - ring / 2f, arcPaint);
	}
}
