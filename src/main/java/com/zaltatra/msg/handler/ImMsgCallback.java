/*
 * Turns one server reply into queued or stored messages and UI signals. onSuccess parses the reply
 * and hands chat types to ImApp's message queue. Group-removal notices and other pushes are
 * written on worker threads through the DAOs owned by the ImMsgHandler passed in. Each worker then
 * plays the alert sound and posts messages back to that handler, which sends a refresh broadcast,
 * a group-removal broadcast or a notification on its own thread. The handler's DAOs and the
 * signed-in account from ImApp.appData() are shared by these paths.
 */
package com.zaltatra.msg.handler;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.msg.been.ImGroupDeleteMessage;
import com.zaltatra.msg.been.ImMultiChatMessage;
import com.zaltatra.msg.been.ImSingleChatMessage;
import com.zaltatra.msg.been.ImSystemMessage;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConst;
import com.zaltatra.msg.utils.NotificationUtils;
import com.talvivia.nanhang.imutils.AlertSound;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Handles the server response for one request. mMsgType 98 (single chat) and 99 (group chat) go to
 * ImApp's message queue. Group notices (94, 95) go to saveGroupDelete, every other type is a
 * system push stored through save2Db. isOffMsg decides whether "datas" is read as an array
 * (batch) or as a single object.
 */
public class ImMsgCallback extends Callback<String> {

    /**
     * Type the reply was requested for. It picks the branch in onSuccess, is stamped on every
     * stored record, and in save2Db(String) becomes the notification type.
     */
    private int mMsgType;
    /**
     * Owner of the DAOs, and target of the refresh, removal and notification messages posted from
     * worker threads.
     */
    private ImMsgHandler mHandler;

    /**
     * True when datas holds an array of messages, false when it holds one object. Every
     * ImMsgHandler request passes false.
     */
    private boolean isOffMsg;

    /**
     * Used here only to get the AlertSound instance.
     */
    private Context context;


    public ImMsgCallback(ImMsgHandler handler, int mMsgType, boolean isOffMsg, Context context) {
        this.mMsgType = mMsgType;
        mHandler = handler;
        this.isOffMsg = isOffMsg;
        this.context = context;
    }


    /**
     * 退群，踢削人
     */
    public void saveGroupDelete(final String msg) {
        // Runs on a new thread, so the database writes, the 500 ms sleep and the sound stay off
        // the caller's thread. onSuccess starts one such thread per notice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null parse result ends the thread with nothing stored or posted. A parse
                    // exception is printed and has the same effect.
                    ImGroupDeleteMessage result = XGsonUtil.getObjectFromJson(true, msg, ImGroupDeleteMessage.class);
                    if (result != null) {
                        // Marked new (1), given the request's type and stamped with the current
                        // time before it is saved.
                        result.setNew(1);
                        result.setMsgType(mMsgType);
                        result.setCreateTime(DateUtil.yymmddhhmmss.format(new Date()));
                        mHandler.getmGroupDeleteMessageDao().save(result);
                        AppLog.LogD("xxb", "groupdelete-入库成功");

                        // 清理聊天记录
                        if (mMsgType == ImAppConst.Message.TYPE_GROUP_DELETE || mMsgType == ImAppConst.Message.TYPE_GROUP_DELETE_USER) {
                            // A groupCode that is not a number makes parseLong throw. This inner
                            // catch keeps that failure from skipping the sound and the UI messages
                            // below.
                            try {
                                mHandler.getmMultiChatMessageDao().deleteChatList(
                                        Long.parseLong(result.getGroupCode()), ImApp.appData()
                                        .getmAccount().getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        SystemClock.sleep(500);// 延时推消息
                        AlertSound.getInstance(context).receiveMsg();

                        // The refresh is posted before the removal message, so the handler sends
                        // the new-message broadcast first and the group-removal broadcast second.
                        mHandler.sendMessage(mHandler.obtainMessage(ImMsgHandler.MSG_REFRESH_UI));
                        // 推至主页消息通知
                        Message msg = mHandler.obtainMessage(ImMsgHandler.MSG_GROUP_REMOVE);
                        // Content becomes a group-dissolved text for TYPE_GROUP_DELETE and a
                        // you-were-removed-from-the-group text for any other type.
                        result.setContent(mMsgType == ImAppConst.Message.TYPE_GROUP_DELETE ?
                                result.getGroupName() + "已被解散" :
                                "你已被移出" + result.getGroupName());
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onSuccess(String t) {
        // A chat reply is queued without checking its error field. A missing datas field, or one
        // of the wrong shape, throws before anything is queued, and the exception is only printed.
        if (mMsgType == ImAppConst.Message.TYPE_TO_USER) {//单条
            try {
                JsonObject json = XGsonUtil.getJsonObject(t);
                // In batch mode each parsed message is added to the queue in array order.
                if (isOffMsg) {
                    List<ImSingleChatMessage> result = XGsonUtil.getListFromJson(true,
                            json.get("datas").getAsJsonArray(), ImSingleChatMessage.class);
                    int len = result.size();
                    for(int i = 0 ; i < len ; i++){
                        ImApp.getMsgQuenDeal().add(result.get(i));
                    }
                } else {
                    ImSingleChatMessage result = XGsonUtil.getObjectFromJson(true,
                            json.get("datas").getAsJsonObject().toString(), ImSingleChatMessage.class);
                    ImApp.getMsgQuenDeal().add(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mMsgType == ImAppConst.Message.TYPE_TO_GROUP) {//单条
            try {
                JsonObject json = XGsonUtil.getJsonObject(t);
                if (isOffMsg) {
                    List<ImMultiChatMessage> multiMsg = XGsonUtil.getListFromJson(true,
                            json.get("datas").getAsJsonArray(), ImMultiChatMessage.class);
                    int len = multiMsg.size();
                    for(int i = 0 ; i < len ; i++){
                        ImApp.getMsgQuenDeal().add(multiMsg.get(i));
                    }
                } else {
                    ImMultiChatMessage multiMsg = XGsonUtil.getObjectFromJson(true,
                            json.get("datas").getAsJsonObject().toString(), ImMultiChatMessage.class);
                    ImApp.getMsgQuenDeal().add(multiMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//系统推送
            try {
                JsonObject json = XGsonUtil.getJsonObject(t);
                // Only a reply whose error field is 0 is handled. A missing error field throws,
                // and the reply is dropped after printing.
                if (json.get("error").getAsInt() == 0) {
                    // Group notices call saveGroupDelete once per datas element, or once for a
                    // single datas value. A batch of three therefore starts three threads, and
                    // each one sleeps 500 ms and posts its own refresh and removal.
                    if (mMsgType == ImAppConst.Message.TYPE_GROUP_DELETE || mMsgType == ImAppConst.Message.TYPE_GROUP_DELETE_USER) {
                        for (JsonElement e : isOffMsg ? json.get("datas").getAsJsonArray() : Collections.singletonList(json.get("datas")))
                            saveGroupDelete(e.toString());
                    } else if (isOffMsg) {
                        // An empty batch saves nothing and triggers no sound or refresh.
                        JsonArray array = json.get("datas").getAsJsonArray();
                        if (array != null && array.size() > 0) {
                            save2Db(array);
                        }
                    } else {
                        // A single push is passed on as JSON text and parsed again on the worker
                        // thread.
                        save2Db(json.get("datas").getAsJsonObject().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves a batch on a new thread with one saveAll per type. It then sounds once and posts one
     * refresh after 500 ms. Unlike save2Db(String), it posts no per-message notification.
     */
    private void save2Db(final JsonArray array) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                switch (mMsgType) {
                    case ImAppConst.Message.TYPE_TO_USER:
                        try {
                            List<ImSingleChatMessage> result = XGsonUtil.getListFromJson(true,
                                    array, ImSingleChatMessage.class);
                            // The first message whose getFromId() equals the account id under ==
                            // returns from run. In that case none of the batch is saved, and
                            // neither the sound nor the refresh follows.
                            for (ImSingleChatMessage msg : result) {
                                if (msg.getFromId() == ImApp.appData()
                                        .getmAccount().getId()) {
                                    return;
                                }
                                // Every other message is marked as sent by someone else, new, of
                                // this type and addressed to the signed-in account.
                                msg.setSendType(ImAppConst.Message.SEND_TYPE_OTHER);
                                msg.setMsgType(mMsgType);
                                msg.setNew(1);
                                msg.setToId(ImApp.appData().getmAccount().getId());
                            }
                            mHandler.getmSingleChatMessageDao().saveAll(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case ImAppConst.Message.TYPE_TO_GROUP:
                        try {
                            List<ImMultiChatMessage> result = XGsonUtil.getListFromJson(true,
                                    array, ImMultiChatMessage.class);


                            // Same sender check and the same fields as the single-chat case.
                            for (ImMultiChatMessage msg : result) {
                                if (msg.getFromId() == ImApp.appData()
                                        .getmAccount().getId()) {
                                    return;
                                }
                                msg.setSendType(ImAppConst.Message.SEND_TYPE_OTHER);
                                msg.setMsgType(mMsgType);
                                msg.setNew(1);
                                msg.setToId(ImApp.appData().getmAccount().getId());
                            }
                            mHandler.getmMultiChatMessageDao().saveAll(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        // System messages skip the sender check and receive only the type and the
                        // new flag.
                        try {
                            List<ImSystemMessage> result = XGsonUtil.getListFromJson(true,
                                    array, ImSystemMessage.class);
                            // 入库
                            for (ImSystemMessage msg : result) {
                                msg.setMsgType(mMsgType);
                                msg.setNew(1);
                            }
                            mHandler.getmSystemMessageDao().saveAll(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // 播放提示音
                AlertSound.getInstance(context).receiveMsg();
                SystemClock.sleep(500);// 延时
                // A failed parse in any case is only printed, so the sound and the refresh still
                // happen with nothing saved.
                mHandler.sendMessage(mHandler.obtainMessage(ImMsgHandler.MSG_REFRESH_UI));
            }
        }).start();

    }

    /**
     * Saves one message on a new thread and fills a NotificationMsg from it. It posts that object
     * as MSG_TO_ME so ImMsgHandler can show a notification, then posts a refresh 500 ms later.
     */
    private void save2Db(final String param) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Created before parsing, so a failed parse still leaves a message with this type,
                // empty title and content, and a null tag. That message is still posted below.
                ImMsgHandler.NotificationMsg nMsg = new ImMsgHandler.NotificationMsg();
                nMsg.type = mMsgType;
                switch (mMsgType) {
                    case ImAppConst.Message.TYPE_TO_USER: {
                        try {
                            ImSingleChatMessage result = XGsonUtil.getObjectFromJson(true,
                                    param, ImSingleChatMessage.class);
                            // A message sent by the signed-in account (getFromId() == id) returns
                            // early, so nothing is saved, sounded or posted.
                            if (result.getFromId() == ImApp.appData()
                                    .getmAccount().getId()) {
                                return;
                            }
                            // The title is the sender name, and the content comes from
                            // NotificationUtils.setContentByType for the content type. tag holds
                            // the message itself.
                            nMsg.title = result.getFromName();
                            nMsg.content = NotificationUtils.setContentByType(result.getContentType(), result.getContent());
                            nMsg.tag = result;

                            result.setMsgType(mMsgType);
                            result.setNew(1);
                            result.setToId(ImApp.appData().getmAccount().getId());
                            mHandler.getmSingleChatMessageDao().save(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case ImAppConst.Message.TYPE_TO_GROUP: {
                        try {
                            AppLog.LogE("save2Db groupMsg-->" + param);
                            ImMultiChatMessage result = XGsonUtil.getObjectFromJson(true,
                                    param, ImMultiChatMessage.class);

                            if (result.getFromId() == ImApp.appData()
                                    .getmAccount().getId()) {
                                return;
                            }
                            result.setNew(1);
                            result.setMsgType(mMsgType);
                            result.setToId(ImApp.appData().getmAccount().getId());
                            // An empty group name falls back to the group id as text. For example,
                            // group id 42 gives the name and notification title "42".
                            if (TextUtils.isEmpty(result.getGroup_name()))
                                result.setGroup_name(String.valueOf(result.getGroupId()));

                            nMsg.title = result.getGroup_name();
                            nMsg.content = NotificationUtils.setContentByType(result.getContentType(), result.getContent());
                            nMsg.tag = result;
                            mHandler.getmMultiChatMessageDao().save(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default: {
                        try {
                            ImSystemMessage result = XGsonUtil.getObjectFromJson(true,
                                    param, ImSystemMessage.class);
                            // 入库

                            result.setMsgType(mMsgType);
                            result.setNew(1);

                            // System pushes take their title and content directly from the
                            // message.
                            nMsg.title = result.getTitle();
                            nMsg.content = result.getContent();
                            nMsg.tag = result;

                            mHandler.getmSystemMessageDao().save(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                // The sound plays and MSG_TO_ME is posted before the 500 ms sleep, so the handler
                // processes the notification before the refresh.
                AlertSound.getInstance(context).receiveMsg();
                mHandler.sendMessage(mHandler.obtainMessage(ImMsgHandler.MSG_TO_ME, nMsg));
                SystemClock.sleep(500);// 延时
                mHandler.sendMessage(mHandler.obtainMessage(ImMsgHandler.MSG_REFRESH_UI));
            }
        }).start();
    }

}
