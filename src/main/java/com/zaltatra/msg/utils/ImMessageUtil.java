/*
 * Both methods ignore the message and always return an empty string.
 */
package com.zaltatra.msg.utils;

import com.zaltatra.msg.been.ImBaseMessage;

/**
 * @title 消息工具类
 */
public class ImMessageUtil {

	public static String getFromName(ImBaseMessage mBaseMessage) {
		// 暂未根据ID获取人员，返回空字符串
		return "";
	}

	public static String getFromIcon(ImBaseMessage mBaseMessage) {
		// 暂未根据ID获取人员头像，返回空字符串
		return "";
	}

}
