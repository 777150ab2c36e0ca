// Stand-in for the PDF viewer library: shows the file name, the page count and the requested page rendered by android.graphics.pdf.PdfRenderer.
package com.pdf.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

public class BaseViewer {

	private final Activity mActivity;

	public BaseViewer(Activity activity) {
		mActivity = activity;
	}

	public View onCreate(Uri uri, int page) {
		LinearLayout box = new LinearLayout(mActivity);
		box.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(mActivity);
		box.addView(title);
		String name = uri.getLastPathSegment();
		title.setText(name);
		try {
			PdfRenderer r = new PdfRenderer(ParcelFileDescriptor.open(new File(uri.getPath()),
					ParcelFileDescriptor.MODE_READ_ONLY));
			title.setText(name + " (" + r.getPageCount() + " pages)");
			if (page < r.getPageCount()) {
				PdfRenderer.Page p = r.openPage(page);
				Bitmap b = Bitmap.createBitmap(p.getWidth() * 2, p.getHeight() * 2, Bitmap.Config.ARGB_8888);
				b.eraseColor(Color.WHITE);
				p.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				p.close();
				ImageView iv = new ImageView(mActivity);
				iv.setAdjustViewBounds(true);
				iv.setImageBitmap(b);
				box.addView(iv);
			}
			r.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ScrollView sv = new ScrollView(mActivity);
		sv.addView(box);
		return sv;
	}

	public void setFullScreen(boolean fullScreen) {
		if (fullScreen) mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void onPostCreate() {
	}

	public void onDestroy() {
	}
}
