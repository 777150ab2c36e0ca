package com.talvivia.nanhang.receiver;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushShowedResult;
import com.zaltatra.commonlib.common.AppMessager;
import com.zaltatra.commonlib.utils.time.DateUtil;

import java.util.Date;

/**
 * Stores each push notification the push service shows and tells the open lists to reload and the home to refresh its dot.
 */
public class PushReceiver extends XGPushBaseReceiver {

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
		NotificationService.getInstance(context).save(new XGNotification(result.getTitle(), result.getContent(),
				result.getActivity(), result.getNotificationActionType(), DateUtil.yymmddhhmmss.format(new Date())));
		context.sendBroadcast(new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW"));
		AppMessager.sendBroadcast(context, new Intent("com.action.GET_NEW_MSG"));
	}
}
