/*
 * Starts the app's main service through App.startMainService on every broadcast this receiver
 * gets, whatever the intent.
 */
package com.zaltatra.msg.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvivia.nanhang.act.App;

public class BootStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        App.startMainService(context);
    }
}
