/*
 * Holds the appearance of one tab in a tab strip: icon and text-color values for the default and
 * selected states, text sizes for both states, the label, and where the icon sits relative to it.
 * Subclasses only have to report their TabType. Everything else is plain state with getters and
 * setters.
 */
package com.zaltatra.commonlib.widget.tabstrip;

public  abstract class Tab {
	private int defaultTabIconRes;					//默认的tab图片资源
	private int selectTabIconRes;					//被选中的tab图片资源	
	private int defaultTabTextColrRes;				//默认的tab字体颜色
	private int selectTabTextColrRes;				//被选中的tab字体颜色
	private int defaultTabTextSize;					//默认的tab字体大小
	private int selectTabTextSize;					//选中的tab字体大小
	private String text;							//要显示的文字
	private ImageLocation mImageLocation; 			//标记图片的位置

	public static enum ImageLocation {
		TOP, BOTTOM, LEFT, RIGHT
	}

	/**
	 * TEXT, IMAGE and IMAGE_TEXT let a subclass tell which of the stored fields apply to it.
	 */
	public static enum TabType {
		TEXT, IMAGE, IMAGE_TEXT    //标明Tab的类型
	}
	/**
	 * All values are stored as given, with no checks; there is no image-location parameter, so
	 * every new tab starts with TOP until setmImageLocation changes it.
	 */
	public Tab(int defaultTabIconRes, int selectTabIconRes,
			int defaultTabTextColrRes, int selectTabTextColrRes,
			int defaultTabTextSize,int selectTabTextSize, String text) {
		this.defaultTabIconRes = defaultTabIconRes;
		this.selectTabIconRes = selectTabIconRes;
		this.defaultTabTextColrRes = defaultTabTextColrRes;
		this.selectTabTextColrRes = selectTabTextColrRes;
		this.defaultTabTextSize = defaultTabTextSize;
		this.selectTabTextSize = selectTabTextSize;
		this.text = text;
		mImageLocation = ImageLocation.TOP;
	}

	/**
	 * The tab type
	 * 
	 * @return the current tab type
	 */
	public abstract TabType getTabType();

	public int getDefaultTabIconRes() {
		return defaultTabIconRes;
	}

	public void setDefaultTabIconRes(int defaultTabIconRes) {
		this.defaultTabIconRes = defaultTabIconRes;
	}

	public int getSelectTabIconRes() {
		return selectTabIconRes;
	}

	public void setSelectTabIconRes(int selectTabIconRes) {
		this.selectTabIconRes = selectTabIconRes;
	}

	public int getDefaultTabTextColrRes() {
		return defaultTabTextColrRes;
	}

	public void setDefaultTabTextColrRes(int defaultTabTextColrRes) {
		this.defaultTabTextColrRes = defaultTabTextColrRes;
	}

	public int getSelectTabTextColrRes() {
		return selectTabTextColrRes;
	}

	public void setSelectTabTextColrRes(int selectTabTextColrRes) {
		this.selectTabTextColrRes = selectTabTextColrRes;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getDefaultTabTextSize() {
		return defaultTabTextSize;
	}

	public int getSelectTabTextSize() {
		return selectTabTextSize;
	}

	public void setDefaultTabTextSize(int defaultTabTextSize) {
		this.defaultTabTextSize = defaultTabTextSize;
	}

	public void setSelectTabTextSize(int selectTabTextSize) {
		this.selectTabTextSize = selectTabTextSize;
	}

	/**
	 * Returns TOP unless setmImageLocation was called with another value, and null if null was
	 * set.
	 */
	public ImageLocation getmImageLocation() {
		return mImageLocation;
	}

	public void setmImageLocation(ImageLocation mImageLocation) {
		this.mImageLocation = mImageLocation;
	}

	

}
