/*
 * Gson target; data stays null when the reply lacks that key.
 */
package com.talvivia.nanhang.bean;

import java.util.List;

/**
 * Common suggestions: {"data":["..."]}.
 */
public class JianyiBean {
	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
