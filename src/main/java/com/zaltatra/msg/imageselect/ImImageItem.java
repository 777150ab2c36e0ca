/*
 * Serializable record of one picture: id, thumbnail path, full path and selection flag.
 */
package com.zaltatra.msg.imageselect;

import java.io.Serializable;

/**
 * 图片文件类
 */
public class ImImageItem implements Serializable {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
