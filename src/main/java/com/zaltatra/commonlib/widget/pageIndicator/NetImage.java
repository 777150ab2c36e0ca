/*
 * Plain holder for one banner slide. Only the default image resource is given at construction; the
 * network URL, link, title and callback start null and are set afterwards through their setters.
 * No member reads another, so values go in and come out unchanged.
 */
package com.zaltatra.commonlib.widget.pageIndicator;

import com.zaltatra.commonlib.common.Callback;

/**
 * One banner slide: default image, optional network image, link, title and click callback.
 */
public class NetImage {
	private int defautImageResId;
	private String netImageUrl;
	private String linkPage;
	private String title;
	private boolean showSkip;
	/**
	 * The callback's type argument is NetImage.
	 */
	private Callback<NetImage> mCallback;

	public NetImage(int defautImageResId) {
		this.defautImageResId = defautImageResId;
	}

	public int getDefautImageResId() {
		return defautImageResId;
	}

	public String getNetImageUrl() {
		return netImageUrl;
	}

	public void setNetImageUrl(String netImageUrl) {
		this.netImageUrl = netImageUrl;
	}

	public String getLinkPage() {
		return linkPage;
	}

	public void setLinkPage(String linkPage) {
		this.linkPage = linkPage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShowSkip() {
		return showSkip;
	}

	public Callback<NetImage> getmCallback() {
		return mCallback;
	}

	public void setmCallback(Callback<NetImage> mCallback) {
		this.mCallback = mCallback;
	}
}
