/*
 * Static state shared by the image-picker screens. drr holds the selected paths, and SELECT_MAX is
 * the number of slots still free.
 */
package com.zaltatra.msg.imageselect;

import java.util.ArrayList;
import java.util.List;

public class ImConfig {
	// 显示标题相关的常量
	public static final int TITLESIZE = 40;
	// 当前选择的照片数目，不能大于9张
	public static int SELECT_MAX_NUM = 9;
	// 最大值
	public static int SELECT_MAX = 0;
	// 保存选择图片的列表
	public static List<String> drr = new ArrayList<String>();
	// 保存删除图片的列表
	public static List<String> delimg = new ArrayList<String>();
}
