// Stand-in for the com.xc.lib widgets: full-screen dialog paging through images; a tap closes it.
package com.xc.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xc.lib.xutils.BitmapUtils;

public class ScanImageView extends Dialog {
	private final ViewPager pager;
	private BitmapUtils loader;
	private String[] urls = new String[0];
	private int index;

	public ScanImageView(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		pager = new ViewPager(context);
		setContentView(pager);
	}

	public void setLoader(BitmapUtils loader) {
		this.loader = loader;
	}

	public void setData(String[] urls, int index) {
		this.urls = urls == null ? new String[0] : urls;
		this.index = index;
	}

	@Override
	public void show() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				if (loader != null) loader.display(image, urls[position]);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(index);
		super.show();
	}
}
