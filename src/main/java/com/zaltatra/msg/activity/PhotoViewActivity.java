/*
 * Builds its only view in code: a black, tap-to-close ImageView. Pictures whose path starts with
 * "http" go to the application's loader; local files are decoded twice, once for size and once for
 * pixels, with a power-of-two sample size chosen from the screen width.
 */
package com.zaltatra.msg.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talvivia.nanhang.act.App;

/**
 * Shows the picture of extra "picPath" (a URL or a local path) full screen; a tap closes it.
 */
public class PhotoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
		String path = getIntent().getStringExtra("picPath");
		// Without the extra the screen stays black until tapped.
		if (path == null) return;
		if (path.startsWith("http")) {
			((App) getApplicationContext()).getLoader().display(image, path);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass only fills in the size fields of opts; no bitmap is made.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = 1;
			// Doubling stops once the decoded width is at most twice the screen width: 4000 px on
			// a 1080 px screen (max 2160) gives sample 2, 2000 px.
			int max = getResources().getDisplayMetrics().widthPixels * 2;
			while (opts.outWidth / opts.inSampleSize > max) opts.inSampleSize *= 2;
			opts.inJustDecodeBounds = false;
			// A file that cannot be decoded gives null, leaving the view empty.
			image.setImageBitmap(BitmapFactory.decodeFile(path, opts));
		}
	}
}
