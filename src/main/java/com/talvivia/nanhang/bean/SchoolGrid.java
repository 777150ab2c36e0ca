/*
 * Holds one cell's label, index, tag and two int image values, and getVisImg picks between the
 * image values by flag. Fields are public, so a direct write and the matching setter have the same
 * effect.
 */
package com.talvivia.nanhang.bean;

import java.io.Serializable;

public class SchoolGrid implements Serializable {

	private static final long serialVersionUID = 1L;
	public int image_rs;

	public int index;

	public String lable;

	public int tag;
	
	public int iamge_rshui;
	
	public boolean isPointVis;
	
	public int flag;
	
	/**
	 * Starts true, while isPointVis starts false; the constructor sets neither.
	 */
	private boolean isVisible = true;

	/**
	 * Argument order differs from field order: flag comes before iamge_rshui, and both are int, so
	 * swapped arguments compile and silently change what getVisImg returns.
	 */
	public SchoolGrid(int image_rs, int index, String lable, int tag,int flag,
			int iamge_rshui) {
		this.image_rs = image_rs;
		this.index = index;
		this.lable = lable;
		this.tag = tag;
		this.flag = flag;
		this.iamge_rshui = iamge_rshui;
	}

	public int getImage_rs() {
		return image_rs;
	}

	public void setImage_rs(int image_rs) {
		this.image_rs = image_rs;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getLable() {
		return lable;
	}
	
	public boolean isPointVis() {
		return isPointVis;
	}

	public void setPointVis(boolean isPointVis) {
		this.isPointVis = isPointVis;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getIamge_rshui() {
		return iamge_rshui;
	}

	public void setIamge_rshui(int iamge_rshui) {
		this.iamge_rshui = iamge_rshui;
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * @return image_rs when flag is 0, otherwise iamge_rshui
	 */
	public int getVisImg(){
		// Any non-zero flag, negative ones included, selects iamge_rshui; for example, flag 2
		// returns iamge_rshui.
		if(flag==0){
			return image_rs;
		}else {
			return iamge_rshui;
		}
		
	}

}
