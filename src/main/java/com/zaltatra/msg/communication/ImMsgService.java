/*
 * Android Service that, on creation, starts an ImMsgThread delivering pushes to the ImMsgHandler
 * singleton and registers an AlarmReceiver for TIME_TICK broadcasts. On destroy it stops the UDP
 * thread and unregisters the receiver. onStartCommand returns START_STICKY, asking the system to
 * recreate the service after it is killed, and onBind returns null, so clients cannot bind to it.
 */
package com.zaltatra.msg.communication;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.msg.handler.ImMsgHandler;
import com.talvivia.nanhang.receiver.AlarmReceiver;

public class ImMsgService extends Service {


    /**
     * Three minutes in milliseconds: 3 × 60 × 1000 = 180000.
     */
    public static final long TIME_SEP = 3 * 60 * 1000;


    private ImMsgThread thread;
    private AlarmReceiver mAlarmReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // If opening the socket fails, thread stays null, and onDestroy checks for that before
        // calling stopUdp.
        try {
            thread = new ImMsgThread(ImMsgHandler.getInstance(getApplicationContext()));
            thread.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Below API 18 the service goes to the foreground with an empty Notification.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(1120, new Notification());
        }
        registerAlarm();

    }


    private void registerAlarm() {
        //注册广播接收分秒信息
        AppLog.LogD("start to register time_tick");
        mAlarmReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();
        // TIME_TICK fires once a minute and reaches only receivers registered at runtime, as this
        // one is.
        filter.addAction("android.intent.action.TIME_TICK");
        registerReceiver(mAlarmReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        if (thread != null) {
            thread.stopUdp();
        }
        AppLog.LogD("xxb", "Msg service->" + " stop");
        super.onDestroy();
        unregisterReceiver(mAlarmReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
