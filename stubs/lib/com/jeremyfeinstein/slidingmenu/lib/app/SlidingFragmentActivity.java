// Stand-in for the sliding menu library: a FragmentActivity whose content sits in a SlidingMenu with the menu behind it.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The library's activity throws IllegalStateException in onPostCreate unless both setContentView
 * and setBehindContentView ran in onCreate; this stub never checks.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) mSlidingMenu = new SlidingMenu(this);
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(-1, -1));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		getSlidingMenu().setContent(v);
		if (mSlidingMenu.getParent() == null) super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(-1, -1));
	}

	public void setBehindContentView(int id) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(id, null));
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
