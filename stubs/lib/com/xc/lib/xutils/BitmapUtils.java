// Stand-in for the com.xc.lib xUtils-style image library: loads http(s) or local file images on background
// threads into views, with a disk cache folder and a shared memory cache.
package com.xc.lib.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;
import com.xc.lib.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The image each view waits for (main thread only), so a recycled view ignores an earlier result. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context context;
	private final File cacheDir;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private final Handler main = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.cacheDir = new File(diskCachePath);
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		defaultConfig.setBitmapMaxSize(new BitmapSize(maxWidth, maxHeight));
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/** An ImageView gets the image as its content, any other view as its background. */
	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig) {
		final BitmapDisplayConfig config = displayConfig != null ? displayConfig : defaultConfig;
		if (TextUtils.isEmpty(uri)) {
			PENDING.remove(container);
			if (config.getLoadFailedDrawable() != null) show(container, config.getLoadFailedDrawable());
			return;
		}
		BitmapSize size = config.getBitmapMaxSize();
		if (size == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			size = new BitmapSize(dm.widthPixels, dm.heightPixels);
		}
		final BitmapSize max = size;
		final String key = uri + "#" + max.getWidth() + "x" + max.getHeight();
		Bitmap cached = MEMORY.get(key);
		if (cached != null) {
			PENDING.remove(container);
			show(container, new BitmapDrawable(context.getResources(), cached));
			return;
		}
		show(container, config.getLoadingDrawable());
		PENDING.put(container, key);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, max);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) MEMORY.put(key, bitmap);
						if (!key.equals(PENDING.get(container))) return;
						PENDING.remove(container);
						if (bitmap != null) show(container, new BitmapDrawable(context.getResources(), bitmap));
						else if (config.getLoadFailedDrawable() != null) show(container, config.getLoadFailedDrawable());
					}
				});
			}
		});
	}

	private static void show(View view, Drawable drawable) {
		if (view instanceof ImageView) ((ImageView) view).setImageDrawable(drawable);
		else view.setBackgroundDrawable(drawable);
	}

	private Bitmap load(String uri, BitmapSize max) {
		try {
			File file;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				file = new File(cacheDir, md5(uri));
				if (!file.exists()) download(uri, file);
			} else {
				file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
			}
			byte[] data = read(file);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			o.inSampleSize = 1;
			while (o.outWidth / (o.inSampleSize * 2) >= max.getWidth() && o.outHeight / (o.inSampleSize * 2) >= max.getHeight())
				o.inSampleSize *= 2;
			o.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o);
		} catch (Throwable e) {
			return null;
		}
	}

	private static byte[] read(File file) throws java.io.IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) bos.write(buf, 0, n);
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}

	private void download(String uri, File file) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		try {
			if (c.getResponseCode() != 200) throw new java.io.IOException("HTTP " + c.getResponseCode());
			cacheDir.mkdirs();
			File tmp = new File(cacheDir, file.getName() + ".tmp");
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) tmp.delete();
		} finally {
			c.disconnect();
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
