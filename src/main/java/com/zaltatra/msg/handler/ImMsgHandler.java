/*
 * Handles incoming push signals by fetching the full message from the server, then turns the
 * stored results into broadcasts and notifications. A MSG_PUSH_NEW message carries JSON text.
 * dispatchMsg reads its type and id, and getPushMsg requests the message with an ImMsgCallback
 * that stores it through the four DAOs this class creates once. The callback's worker threads post
 * MSG_REFRESH_UI, MSG_GROUP_REMOVE and MSG_TO_ME back here, and handleMessage answers them on this
 * handler's looper.
 */
package com.zaltatra.msg.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatra.commonlib.common.AppMessager;
import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.msg.been.ImGroupDeleteMessage;
import com.zaltatra.msg.db.ImGroupDeleteMessageDao;
import com.zaltatra.msg.db.ImMultiChatMessageDao;
import com.zaltatra.msg.db.ImSingleChatMessageDao;
import com.zaltatra.msg.db.ImSystemMessageDao;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConfig;
import com.zaltatra.msg.utils.NotificationUtils;
import com.talvivia.nanhang.act.NanHangHomeActivity;
import com.xc.lib.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor calls the no-argument Handler constructor implicitly, so messages run on the
 * looper of the thread that first calls getInstance.
 */
public class ImMsgHandler extends Handler {
    public static final int MSG_REFRESH_UI = 1;
    public static final int MSG_GROUP_REMOVE = 2;
    public static final int MSG_TO_ME = 3;

    public static final int MSG_PUSH_NEW = 201;
    public static final int MSG_PULL_ALL = 202;

    private static ImMsgHandler instance;
    /**
     * The first call's context is kept for the lifetime of the instance, and contexts passed later
     * are ignored.
     */
    public static ImMsgHandler getInstance(Context context){
        if(instance==null){
            instance = new ImMsgHandler(context);
        }
        return instance;
    }

    private ImSystemMessageDao mSystemMessageDao;
    private ImSingleChatMessageDao mSingleChatMessageDao;
    private ImMultiChatMessageDao mMultiChatMessageDao;
    private ImGroupDeleteMessageDao mGroupDeleteMessageDao;

    protected Context context;

    private ImMsgHandler(Context context){
        this.context = context;
        mSystemMessageDao = new ImSystemMessageDao(context);
        mSingleChatMessageDao = new ImSingleChatMessageDao(context);
        mMultiChatMessageDao = new ImMultiChatMessageDao(context);
        mGroupDeleteMessageDao = new ImGroupDeleteMessageDao(context);
    }

    /**
     * Builds fresh DAOs on each call. It returns true as soon as one of them reports news,
     * checking system, single, group and group-removal in that order.
     */
    public static boolean isNews(Context context) {

        return new ImSystemMessageDao(context).isNews() ||
                new ImSingleChatMessageDao(context).isNews() ||
                new ImMultiChatMessageDao(context).isNews() ||
                new ImGroupDeleteMessageDao(context).isNews();
    }

    @Override
    public void handleMessage(Message msg) {
        // Any Throwable while handling a message, such as a failed cast of msg.obj, is printed so
        // the handler keeps running.
        try {
            switch (msg.what) {
                case MSG_REFRESH_UI:
                    AppLog.LogD("MSG_REFRESH_UI");
                    AppMessager.sendBroadcast(context, new Intent(
                            "com.action.GET_NEW_MSG"));
                    break;
                // For this message only the remove-group broadcast is sent, whatever the top
                // activity is.
                case MSG_GROUP_REMOVE:
                    String name = Utils.getTopActivityName(context);
                    if (!TextUtils.isEmpty(name) && !name.contains("com.zaltatra.msg")) {
                        ImGroupDeleteMessage deleteMsg = (ImGroupDeleteMessage) msg.obj;
                    }
                    AppMessager.sendBroadcast(context, new Intent(
                            "com.action.remove_group"));
                    break;
                case MSG_TO_ME:
                    // A system notification is shown only when the top activity's name is known
                    // and outside com.zaltatra.msg; otherwise nothing is shown for this message.
                    name = Utils.getTopActivityName(context);
                    if (!TextUtils.isEmpty(name) && !name.contains("com.zaltatra.msg")) {
                        NotificationMsg notificationMsg = (NotificationMsg) msg.obj;
                        Intent intent = new Intent();
                        int type = notificationMsg.type;
                        // Tapping the notification opens NanHangHomeActivity with isMsg set to
                        // true. The NotificationMsg type goes to NotificationUtils.notice.
                        intent.setClass(context, NanHangHomeActivity.class);
                        intent.putExtra("isMsg", true);
                        NotificationUtils.notice(context, notificationMsg.title,
                                notificationMsg.content, intent, notificationMsg.type);
                    }
                    break;
                case MSG_PUSH_NEW:
                    // msg.obj must be a String here. Any other type fails the cast, and the error
                    // is only printed.
                    String strMsg = (String) msg.obj;
                    dispatchMsg(strMsg);
                    break;
                default:
                    break;
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * A missing or non-numeric msgType throws JSONException, which is printed, and no request is
     * made. id and userCode are optional: {"msgType":5} requests id 0 with userCode "0". A present
     * id with no readable account keeps the id and sends userCode "0".
     */
    private void dispatchMsg(final String msg) {
        AppLog.LogD("------dispatchMsg--------->"+msg);
        try{
            final JSONObject json = new JSONObject(msg);
            int msgType = json.getInt("msgType");
            long id = 0;
            String userCode = "0";
            try{
                id = json.getLong("id");
                userCode = ImApp.appData().getmAccount().getId();
            }catch(Exception e){}

            getPushMsg(msgType, id, userCode);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    private void getUsermsg(){
    }


    /**
     * Puts {"id":…,"userCode":…} under the map key params and sends it to getMessageByID.
     * ImMsgCallback reads the reply as one object because isOffMsg is false.
     */
    private void getPushMsg(int msgType, long id, String userCode)throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("userCode", userCode);
        Map<String, String> map = new HashMap<String, String>();
        map.put("params", obj.toString());
        RequestDatas.getInstance(context,null)
                .request(1,
                        ImAppConfig.HTTP_BASE_URL+"getMessageByID",
                        map,
                        new ImMsgCallback(this,msgType, false, context));
    }

    /**
     * Same request shape as getPushMsg, sent to getIMByID.
     */
    private void getImMsg(int msgType, long id, String userCode)throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("userCode", userCode);
        Map<String, String> map = new HashMap<String, String>();
        map.put("params", obj.toString());
        RequestDatas.getInstance(context,null)
                .request(1,
                        ImAppConfig.HTTP_BASE_URL+"getIMByID",
                        map,
                        new ImMsgCallback(this,msgType,false, context));
    }

    /**
     * Same request shape as getPushMsg, sent to getGroupIMByID.
     */
    private void getGroupImMsg(int msgType, long id, String userCode)throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("userCode", userCode);
        Map<String, String> map = new HashMap<String, String>();
        map.put("params", obj.toString());
        RequestDatas.getInstance(context,null)
                .request(1,
                        ImAppConfig.HTTP_BASE_URL+"getGroupIMByID",
                        map,
                        new ImMsgCallback(this,msgType,false, context));
    }

    public ImSystemMessageDao getmSystemMessageDao() {
        return mSystemMessageDao;
    }

    public ImSingleChatMessageDao getmSingleChatMessageDao() {
        return mSingleChatMessageDao;
    }

    public ImMultiChatMessageDao getmMultiChatMessageDao() {
        return mMultiChatMessageDao;
    }

    public ImGroupDeleteMessageDao getmGroupDeleteMessageDao() {
        return mGroupDeleteMessageDao;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Carries data from ImMsgCallback to MSG_TO_ME. title and content default to empty strings, so
     * a message whose parse failed can still reach NotificationUtils.notice with empty text.
     */
    public static class NotificationMsg{
        public int type;
        public String title = "";
        public String content = "";
        public Object tag;
    }

}
