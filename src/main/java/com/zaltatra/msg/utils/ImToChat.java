/*
 * Builds ImChatMessage objects that hold only a sender id, name and avatar, and opens
 * ImChatListActivity with one of them plus a group flag passed as intent extras.
 */
package com.zaltatra.msg.utils;

import android.content.Context;
import android.content.Intent;

import com.zaltatra.msg.activity.ImChatListActivity;
import com.zaltatra.msg.been.ImChatMessage;

public class ImToChat {
	/**
	 * 打开聊天界面
	 */
	public static void toChat(Context mContext, boolean isGroup, String fromid, String name, String logo) {

		Intent intent = new Intent();
		intent.setClass(mContext, ImChatListActivity.class);
		intent.putExtra("isGroup", isGroup);
		ImChatMessage msg = new ImChatMessage();
		msg.setFromId(fromid);
		msg.setFromName(name);
		msg.setFromHead(logo);
		// The extras go under the keys isGroup and message, so whatever reads them must use these
		// same keys.
		intent.putExtra("message", msg);
		mContext.startActivity(intent);
	}

	/**
	 * 构造只含发送者信息的消息对象
	 */
	public static ImChatMessage getSignMsg(String fromId, String fromName, String head) {
		ImChatMessage msg = new ImChatMessage();
		msg.setFromId(fromId);
		msg.setFromName(fromName);
		msg.setFromHead(head);
		return msg;
	}

	/**
	 * 获取群聊消息
	 * @param fromId 群组Id
	 * @param fromName 群名称
	 */
	public static ImChatMessage getBaseGroupMsg(String fromId, String fromName) {
		// A group message gets an empty string as its head instead of an avatar.
		return getSignMsg(fromId, fromName, "");
	}

}
