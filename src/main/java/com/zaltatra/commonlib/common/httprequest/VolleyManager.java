/*
 * Builds one Volley request queue and one image loader per process and hands them out through a
 * synchronized accessor. Requests added with addToRequestQueue and image loads made through the
 * loader run on that same queue, and loaded bitmaps stay in an in-memory cache.
 */
package com.zaltatra.commonlib.common.httprequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the one Volley request queue and image loader. Like RequestDatas, only the first call's
 * context and socket factory are used.
 */
public class VolleyManager {
	private static VolleyManager mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private VolleyManager(Context context, SSLSocketFactory ssl) {
		// With a socket factory the queue sends through an HurlStack that uses it; with null,
		// Volley picks its default stack.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),
				ssl == null ? null : new HurlStack(null, ssl));
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times rows: a 100x100 ARGB_8888 bitmap counts 400 * 100 = 40000
				// bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized VolleyManager getInstance(Context context, SSLSocketFactory ssl) {
		if (mInstance == null) {
			mInstance = new VolleyManager(context, ssl);
		}
		return mInstance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
