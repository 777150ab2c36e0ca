/*
 * Banner item that pairs JSON-mapped picture, link, sort and title values with a local fallback
 * image resource id and an optional callback typed to the banner itself. The only constructor
 * takes the resource id, and everything else is filled through setters or by Gson.
 */
package com.talvivia.nanhang.bean;

import com.zaltatra.commonlib.common.Callback;
import com.google.gson.annotations.SerializedName;

public class HomeBannerBean {
	/**
	 * Gson cannot call this constructor because there is no no-arg one, so it allocates instances
	 * without running it, and Gson-built banners keep defautImageResId at 0 until the setter is
	 * called.
	 */
	public HomeBannerBean(int defautImageResId) {
		super();
		this.defautImageResId = defautImageResId;
	}

	@SerializedName("pic")
	private String pic;
	@SerializedName("url")
	private String url;
	@SerializedName("sort")
	private int sort;
	@SerializedName("iTitle")
	private String iTitle;
	@SerializedName("mCallback")
	private Callback<HomeBannerBean> mCallback;
	
	/**
	 * Not annotated, so Gson would use the field name itself as the key.
	 */
	private int defautImageResId ;
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getiTitle() {
		return iTitle;
	}
	public void setiTitle(String iTitle) {
		this.iTitle = iTitle;
	}
	public Callback<HomeBannerBean> getmCallback() {
		return mCallback;
	}
	public void setmCallback(Callback<HomeBannerBean> mCallback) {
		this.mCallback = mCallback;
	}
	public int getDefautImageResId() {
		return defautImageResId;
	}
	public void setDefautImageResId(int defautImageResId) {
		this.defautImageResId = defautImageResId;
	}
	
	
}
