package com.zaltatra.msg.utils;

public interface ImMultiGetUtils {
	/**
	 * 是否正在获取数据
	 * @return true  正在获取数据
	 */
	boolean isOnmeasure();
}
