// Stand-in for the com.xc.lib image loader: the caller's Loader makes the Bitmap (e.g. from a Base64
// string) on a background thread; it is set on the ImageView on the main thread.
package com.xc.lib.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class BitmapLoader {
	private final Handler main = new Handler(Looper.getMainLooper());
	private Loader loader;

	public interface Loader {
		Bitmap getBitmap(String url, int arg1, int arg2, int arg3);
	}

	public BitmapLoader setLoader(Loader loader) {
		this.loader = loader;
		return this;
	}

	/** Nothing changes on the view when the loader fails or gives null. */
	public void display(final ImageView view, final String url, final int arg1, final int arg2, final int arg3) {
		if (loader == null || url == null) return;
		final Loader l = loader;
		new Thread() {
			@Override
			public void run() {
				Bitmap b = null;
				try {
					b = l.getBitmap(url, arg1, arg2, arg3);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				final Bitmap bitmap = b;
				if (bitmap != null) main.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
