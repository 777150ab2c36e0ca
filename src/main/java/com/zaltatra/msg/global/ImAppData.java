/*
 * Holds per-process messaging state: the preference store, the current account, the system-message
 * DAO and a map from message-type code to ImMsgType. Construction creates the DAO, fills the map
 * from cached JSON or the defaults, and then requests the current type list over HTTP. On success
 * the JSON array is saved under SP_KEY_MSG_TYPES and initMsgTypes runs on the instance that
 * ImApp.appData() returns. Two local types, codes 94 and 95, are always put after the loaded ones.
 */
package com.zaltatra.msg.global;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.utils.LocalPreference;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.msg.been.ImAccount;
import com.zaltatra.msg.been.ImMsgType;
import com.zaltatra.msg.db.ImSystemMessageDao;
import com.talvivia.nanhang.act.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app相关数据
 */
public class ImAppData {

	private Context mContext;
	/** 本地存储工具类 */
	private LocalPreference mLocalPreference;
	/** 帐号信息 */
	private ImAccount mAccount;
	/** 消息类型定义 */
	private HashMap<Integer, ImMsgType> mMsgTypes = new HashMap<Integer, ImMsgType>();
	// db相关
	private ImSystemMessageDao mSystemMessageDao;

	public ImAppData(Context context) {
		this.mContext = context;
		mLocalPreference = LocalPreference.getInstance(this.mContext);
		initDbDao();
		initMsgTypes();
		// Runs last, so the map is already filled from the cache or the defaults before the
		// request is sent.
		getAllMsgTypes();
	}

	/**
	 * 获取消息类型
	 */
	private void getAllMsgTypes() {
		JSONObject object = new JSONObject();
		try {
			object.put("client_type", ImAppConfig.CLIENT_TYPE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		// The request carries one form field named params whose value is this JSON, for example
		// {"client_type":2}.
		map.put("params", object.toString());
		RequestDatas requestDatas = RequestDatas.getInstance(mContext, null);
		requestDatas.request(1, ImAppConfig.HTTP_BASE_URL + "getMsgType",
				map, new Callback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JsonObject object = XGsonUtil.getJsonObject(result);
							// Data is stored only when error is 0. Any other value leaves the
							// cache and the map unchanged, and so does a missing field or bad
							// JSON, which lands in the catch.
							if (object.get("error").getAsInt() == 0) {
								JsonArray jsonArray = object.get("datas").getAsJsonArray();
								LocalPreference.getInstance(mContext).setString(
										ImAppConst.SP_KEY_MSG_TYPES, jsonArray.toString());
								// Refreshes the map of whatever instance ImApp.appData() returns,
								// which need not be this object.
								ImApp.appData().initMsgTypes();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * 初始化 db
	 */
	private void initDbDao() {
		mSystemMessageDao = new ImSystemMessageDao(mContext);
	}

	/**
	 * 初始化系统消息类型
	 */
	public void initMsgTypes() {
		String strTypes = mLocalPreference.getString(ImAppConst.SP_KEY_MSG_TYPES, "");
		List<ImMsgType> list;
		if (TextUtils.isEmpty(strTypes)) {
			list = ImAppConst.getDefaultMsgTypes();
		} else {
			try {
				list = XGsonUtil.getListFromJson(true, strTypes, ImMsgType.class);
			} catch (Exception e) {
				e.printStackTrace();
				list = ImAppConst.getDefaultMsgTypes();
			}
		}
		// The map is never cleared, so a refresh updates existing codes and adds new ones but
		// keeps codes that are missing from the new list.
		for (int i = 0; i < list.size(); i++) {
			ImMsgType type = list.get(i);
			mMsgTypes.put(type.getType(), type);
		}
		// 本地加
		ImMsgType broadcast = new ImMsgType();
		broadcast.setType(ImAppConst.Message.TYPE_GROUP_DELETE);
		broadcast.setMsgName("群解散通知");
		mMsgTypes.put(broadcast.getType(), broadcast);
		ImMsgType broadcast2 = new ImMsgType();
		broadcast2.setType(ImAppConst.Message.TYPE_GROUP_DELETE_USER);
		broadcast2.setMsgName("群消息通知");
		mMsgTypes.put(broadcast2.getType(), broadcast2);
	}

	/** 帐号信息 */
	public ImAccount getmAccount() {
		// Created lazily, which also replaces a null passed to setmAccount with a fresh account.
		if (null == mAccount) {
			mAccount = new ImAccount();
		}
		// The id is overwritten from App.getLoginUserId() on every call, including on an account
		// passed to setmAccount.
		mAccount.setId(App.getLoginUserId());
		return mAccount;
	}

	public void setmAccount(ImAccount mAccount) {
		this.mAccount = mAccount;
	}

	public HashMap<Integer, ImMsgType> getmMsgTypes() {
		// Returns the live map held in this field, so changes made by a caller alter this object's
		// state.
		return mMsgTypes;
	}

	public LocalPreference getmLocalPreference() {
		return mLocalPreference;
	}

	public ImSystemMessageDao getmSystemMessageDao() {
		return mSystemMessageDao;
	}

	public void setmMsgTypes(HashMap<Integer, ImMsgType> mMsgTypes) {
		this.mMsgTypes = mMsgTypes;
	}

}
