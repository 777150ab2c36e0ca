/*
 * On every network-change broadcast, checks NetWorkUtil for a connection. If connected, it
 * requests offline messages through ImMsgActivity using the shared ImMsgHandler.
 */
package com.zaltatra.msg.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatra.commonlib.utils.netstate.NetWorkUtil;
import com.zaltatra.msg.activity.ImMsgActivity;

/**
 * 监听网络变化
 */
public class NetChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (NetWorkUtil.isNetworkConnected(context)) {
			// 网络变化时获取离线消息
			ImMsgActivity.getOfflineMsgs(context,ImMsgHandler.getInstance(context.getApplicationContext()));
		}
	}

}
