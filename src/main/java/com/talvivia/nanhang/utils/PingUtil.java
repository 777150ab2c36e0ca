/*
 * Checks whether a host answers by running the system ping command on a new thread. The outcome
 * goes back through a handler, which calls the callback stored by the latest ping call.
 */
package com.talvivia.nanhang.utils;

import android.os.Handler;
import android.os.Message;

import com.zaltatra.commonlib.common.Callback;

/**
 * ping 网络
 */
public class PingUtil {
    private Callback<String> callback;
    /**
     * 将ping的结果切回主线程回调
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                callback.onSuccess("");
            } else {
                callback.onFailure(null,"");
            }
        }
    };

    /**
     * ping 地址
     * @param ip
     */
    public void ping(final String ip, Callback<String> callback){
        this.callback = callback;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Sends one echo request with a two-second deadline. Exit status 0 means a
                    // reply arrived and maps to message 0, which calls onSuccess.
                    Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "2", ip});
                    int status = p.waitFor();
                    if (status == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // A failed exec or an interrupted wait is reported the same way as a host that
                    // does not answer.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
}
