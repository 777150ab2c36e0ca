/*
 * Stores outgoing chat messages locally and posts them to the server. save2Db stamps a message
 * with the DateUtil pattern that the session list sorts by and saves it through the single-chat or
 * group-chat DAO. sendMsg only sends the JSON request and does not save anything. sendYewu
 * combines a local save with a GET_NEW_MSG broadcast, which makes ImMsgActivity reload its
 * sessions.
 */
package com.zaltatra.msg.activity;

import android.content.Context;
import android.content.Intent;

import com.zaltatra.commonlib.common.AppMessager;
import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.msg.been.ImMultiChatMessage;
import com.zaltatra.msg.been.ImSingleChatMessage;
import com.zaltatra.msg.db.ImMultiChatMessageDao;
import com.zaltatra.msg.db.ImSingleChatMessageDao;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConst;
import com.zaltatra.msg.global.ImAppConfig;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImMsgController {

	private ImSingleChatMessageDao mSingleChatMessageDao;
	private ImMultiChatMessageDao mMultiChatMessageDao;
	private Context mContext;

	/**
	 * Uses DAOs that already exist; the other constructor creates its own from the context.
	 */
	public ImMsgController(Context context, ImSingleChatMessageDao singleDao, ImMultiChatMessageDao multiDao) {
		mSingleChatMessageDao = singleDao;
		mMultiChatMessageDao = multiDao;
		mContext = context;
	}

	public ImMsgController(Context context) {
		mContext = context;
		mSingleChatMessageDao = new ImSingleChatMessageDao(context);
		mMultiChatMessageDao = new ImMultiChatMessageDao(context);
	}

	public void save2Db(boolean isGroupMsg, long groupCode, String fromId, String toId, int messageType, String message,
										 String fromName, String fromicon, String group_name, String group_head, long filesize,
										 Callback<String> callback) {
		// The time is formatted with DateUtil.yymmddhhmmss, the pattern ImMsgActivity's comparator
		// parses, so saved messages sort by this time.
		String createTime = DateUtil.yymmddhhmmss.format(new Date());
		if (isGroupMsg) {
			int chatType = ImAppConst.Message.TYPE_TO_GROUP;
			// Group messages carry the group code, name and head; the single-chat branch ignores
			// those and groupCode.
			mMultiChatMessageDao.save(new ImMultiChatMessage(groupCode, chatType, message, createTime, 1, null, toId, fromId, fromName,
					fromicon,
					messageType,
					ImAppConst.Message.SEND_TYPE_SELF, group_name, group_head, filesize));
		} else {
			int chatType = ImAppConst.Message.TYPE_TO_USER;// 点对点聊天
			mSingleChatMessageDao.save(new ImSingleChatMessage(chatType, message, createTime, 1, null, toId, fromId, fromName,
					fromicon,
					messageType, ImAppConst.Message.SEND_TYPE_SELF, filesize));
		}

		// The callback runs synchronously after the save and always receives an empty string; a
		// null callback is allowed.
		if (callback != null) {
			callback.onSuccess("");
		}
	}

	public void sendMsg(boolean isGroupMsg, String fromId, String toId, int contentType,
											String content, String fromName, String fromhead, long filesize,
											Callback<String> callback) throws Exception {

		// to_user_type tells the server group or single chat, using the same type constants the
		// local DAOs store.
		int chatType = 0;
		if (isGroupMsg) {
			chatType = ImAppConst.Message.TYPE_TO_GROUP;
		} else {
			chatType = ImAppConst.Message.TYPE_TO_USER;
		}

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("from_id", fromId);
		jsonObject.addProperty("to_id", toId);
		jsonObject.addProperty("to_user_type", chatType);
		jsonObject.addProperty("type", contentType);
		jsonObject.addProperty("content", content);
		jsonObject.addProperty("from_name", fromName);
		jsonObject.addProperty("from_head", fromhead);
		jsonObject.addProperty("fileSize", filesize);

		Map<String, String> params = new HashMap<String, String>();
		params.put("params", jsonObject.toString());
		// The callback goes to the request, so the result comes from the HTTP layer rather than
		// from this method.
		RequestDatas.getInstance(mContext, null).request(1, ImAppConfig.HTTP_BASE_URL + "sendIM", params, callback);
		return;
	}

	public void sendYewu(final String personId, final String personName, final String headUrl, String text){

		try {
			ImApp.appData().getmAccount().getUserName();
			ImApp.appData().getmAccount().getHeadUrl();

			// Stored as a single chat from personId to the current account with content type YEWU,
			// so the session is keyed on that person.
			save2Db(false, 0, personId, ImApp.appData().getmAccount().getId(),
					ImAppConst.Message.TYPE_CONTENT_YEWU, text, personName, headUrl, "", "", 0, new Callback<String>() {
						@Override
						public void onSuccess(String data) {
							// This broadcast reaches ImMsgActivity's msgCallback, which reloads
							// the session list.
							AppMessager.sendBroadcast(mContext, new Intent("com.action.GET_NEW_MSG"));
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
