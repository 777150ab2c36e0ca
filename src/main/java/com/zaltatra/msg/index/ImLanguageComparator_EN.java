/*
 * Sorts strings alphabetically without regard to case, e.g. "apple" before "Banana".
 */
package com.zaltatra.msg.index;

import java.util.Comparator;

/**
 * 按照英文首字母排序工具类
 * 
 *
 */
public class ImLanguageComparator_EN implements Comparator<String>{

	//忽略大小写
	@Override
	public int compare(String ostr1, String ostr2) {
		return ostr1.compareToIgnoreCase(ostr2);
	}

}
