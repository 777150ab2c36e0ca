/*
 * Groups the messaging module's constants: user key strings, integer codes for message direction,
 * content kind and delivery target, broadcast action strings, and the preference key under which
 * ImAppData caches the server's message-type list. getDefaultMsgTypes supplies the fallback list
 * that ImAppData uses when that cache is empty or cannot be parsed. The codes 94 and 95 are also
 * the keys ImAppData uses for its two locally added message types.
 */
package com.zaltatra.msg.global;

import com.zaltatra.msg.been.ImMsgType;

import java.util.ArrayList;
import java.util.List;

/**
 * app相关常量
 */
public class ImAppConst {

	/**
	 * 用户相关
	 */
	public static final class User {
		public static final String USER_ID = "_user_id";
		public static final String USER_NAME = "_user_name";
		/** 头像 */
		public static final String USER_HEAD_URL = "_user_head_url";
		/** 签名 */
		public static final String USER_SIGN = "_user_sign";
	}

	/**
	 * 即时消息相关
	 */
	public static final class Message {
		/** 被别人发送 */
		public static final int SEND_TYPE_OTHER = 0;
		/** 被自己发送 */
		public static final int SEND_TYPE_SELF = 1;

		/** 文字类型 */
		public static final int TYPE_CONTENT_TEXT = 1;
		/** 图片类型 */
		public static final int TYPE_CONTENT_IMAGE = 2;
		/** 音频类型 */
		public static final int TYPE_CONTENT_AUDIO = 3;
		/** 业务类型 */
		public static final int TYPE_CONTENT_YEWU = 4;
		/** 业务选择回应类型 */
		public static final int TYPE_CONTENT_YEWU_ANSWER = 5;

		/** 下单消息 */
		public static final int TYPE_ORDER_NEW = 76;

		/** 订单状态改变 */
		public static final int TYPE_ORDER_STATE_CHANGED = 75;

		/** 解散推送---发送到群 */
		public static final int TYPE_GROUP_DELETE = 94;

		/** 解散推送-----发送到用户 */
		public static final int TYPE_GROUP_DELETE_USER = 95;

		/** 发送到新朋友 */
		public static final int TYPE_TO_NEW_FRIEND = 97;
		/** 即时消息发送对象类型 - 发送到用户 */
		public static final int TYPE_TO_USER = 98;
		/** 即时消息发送对象类型 - 发送到群 */
		public static final int TYPE_TO_GROUP = 99;
	}

	/******************************************************** action *******************************************************/

	public static final class Action {

		/** 下单消息 */
		public static final String ORDER_NEW = "com.action.ORDER_NEW";
		/** 订单状态改变 */
		public static final String ORDER_STATE_CHANGED = "com.action.ORDER_STATE_CHANGED";
		/** 移除群 */
		public static final String REMOVE_GROUP = "com.action.remove_group";
		/** 获取新系统消息 */
		public static final String GET_NEW_SYSTEM_MSG = "com.action.GET_NEW_SYSTEM_MSG";
		/** 获取到新的 即时单条聊天 消息 */
		public static final String GET_NEW_IM_SINGLE_MSG = "com.action.GET_NEW_IM_SINGLE_MSG";
		/** 获取到新的 群聊 消息 */
		public static final String GET_NEW_IM_MULTI_MSG = "com.action.GET_NEW_IM_MULTI_MSG";
		/** 获取到新的 消息 */
		public static final String GET_NEW_MSG = "com.action.GET_NEW_MSG";

	}

	/** SharedPreferences相关 */
	public static final String SP_KEY_MSG_TYPES = "_msg_types";

	/**
	 * 默认的消息类型
	 * 
	 * @return
	 */
	public static final List<ImMsgType> getDefaultMsgTypes() {
		// Builds three new ImMsgType objects with no fields set. ImAppData keys them by getType(),
		// so the value a fresh ImMsgType reports decides where they land in its map.
		List<ImMsgType> list = new ArrayList<ImMsgType>();
		ImMsgType notic = new ImMsgType();
		ImMsgType warn = new ImMsgType();
		ImMsgType order = new ImMsgType();
		list.add(notic);
		list.add(warn);
		list.add(order);
		// A new list is built on each call, so a caller that changes it does not affect later
		// calls.
		return list;
	}
}
