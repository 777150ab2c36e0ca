/*
 * Feeds a banner pager one page per NetImage in the array, each page created on demand as a
 * MySlideShowFragment from that image and the shared App.
 */
package com.talvivia.nanhang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatra.commonlib.widget.pageIndicator.NetImage;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.widget.MySlideShowFragment;

public class AdvBannerAdapter extends FragmentStatePagerAdapter {
	private NetImage[] images;
	private App app;
	public AdvBannerAdapter(FragmentManager fm, NetImage[] images,App app) {
		super(fm);
		this.images = images;
		this.app = app;
	}
	@Override
	public Fragment getItem(int position) {
		// Position indexes straight into images, so only 0 to getCount()-1 is valid; the
		// state-saving base class may call this again for a page it destroyed earlier.
		return MySlideShowFragment.newInstance(images[position], app);
	}

	@Override
	public int getCount() {
		return images.length;
	}

}
