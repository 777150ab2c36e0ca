/*
 * Pages a fixed array of NetImage entries, one SlideShowFragment per position, with the page count
 * equal to the array length.
 */
package com.zaltatra.commonlib.widget.pageIndicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SectionsPagerAdapter extends FragmentPagerAdapter{
	private NetImage[] images;
	
	public SectionsPagerAdapter(FragmentManager fm,NetImage[] netimages) {
		super(fm);
		this.images = netimages;
	}

	@Override
	public SlideShowFragment getItem(int position) {
		return SlideShowFragment.newInstance(images[position]);
	}

	@Override
	public int getCount() {
		return images.length;
	}

}
