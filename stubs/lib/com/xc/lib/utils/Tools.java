// Stand-in for the com.xc.lib utils: stream copy, list over-scroll, view size.
package com.xc.lib.utils;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Tools {
	public interface ViewSizeListener {
		void onSize(int width, int height);
	}

	/** Copies everything and closes both streams. */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) != -1; ) os.write(buf, 0, n);
		} finally {
			is.close();
			os.close();
		}
	}

	public static void cancelOver(AbsListView view) {
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/** Calls the listener once, after the first layout that gives the view a size. */
	public static void getViewSize(final View view, final ViewSizeListener listener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (view.getWidth() == 0 && view.getHeight() == 0) return;
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				listener.onSize(view.getWidth(), view.getHeight());
			}
		});
	}
}
