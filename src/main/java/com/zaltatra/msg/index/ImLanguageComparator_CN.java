/*
 * Orders strings with a Chinese-locale Collator, so Chinese text sorts by pinyin rather than by
 * code point.
 */
package com.zaltatra.msg.index;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按照中文拼音排序工具类 (Chinese collation, pinyin order).
 */
public class ImLanguageComparator_CN implements Comparator<String> {
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(String ostr1, String ostr2) {
		return collator.compare(ostr1, ostr2);
	}
}
