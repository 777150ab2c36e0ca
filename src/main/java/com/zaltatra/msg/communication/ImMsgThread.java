/*
 * Connects the UDP receive loop to an Android Handler: each push payload is sent as a MSG_PUSH_NEW
 * Message carrying the string as obj, so it is processed on the handler's thread rather than the
 * receive thread.
 */
package com.zaltatra.msg.communication;

import android.os.Handler;
import android.os.Message;

import com.zaltatra.msg.handler.ImMsgHandler;

import java.net.SocketException;

public class ImMsgThread extends ImBaseMsgThread {

    private Handler mHandler;

    /**
     * The super constructor opens the socket and schedules the heartbeat before mHandler is
     * assigned; handle runs only from run(), after start().
     */
    public ImMsgThread(Handler handler) throws SocketException {
        this.mHandler = handler;
    }


    @Override
    protected void handle(String content) {
        Message msg = mHandler.obtainMessage(ImMsgHandler.MSG_PUSH_NEW, content);
        mHandler.sendMessage(msg);
    }

}
