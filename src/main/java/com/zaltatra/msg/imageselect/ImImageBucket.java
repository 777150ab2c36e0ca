/*
 * Groups one album's name, image count and image items.
 */
package com.zaltatra.msg.imageselect;

import java.util.List;

public class ImImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImImageItem> imageList;
}
