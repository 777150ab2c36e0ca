/*
 * Posts and clears the app's status-bar notification, and turns message content into a preview
 * string. notice and clearNotice use the fixed id 1, so each new notice replaces the last one and
 * clearNotice removes it. setContentByType returns a bracketed label for audio, image and
 * business-form messages, the raw text for text messages, and an empty string for any other type.
 */
package com.zaltatra.msg.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zaltatra.msg.global.ImAppConst;
import com.talvivia.nanhang.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtils {
	public static void notice(Context context, String title, String message, Intent intent, int noticId) {

		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		long when = System.currentTimeMillis();
		notification.icon = R.drawable.ic_launcher;
		notification.when = when;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// With request code 0 and FLAG_UPDATE_CURRENT, a later notice rewrites the extras of the
		// earlier pending intent rather than making a second one.
		notification.setLatestEventInfo(context, title, message, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		// Posted under id 1, the same id that clearNotice cancels.
		nManager.notify(1, notification);
	}

	public static void clearNotice(Context context) {
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancel(1);
	}
	
	public static String setContentByType(int contentType, String content){
		String resut = "";
		if (contentType == ImAppConst.Message.TYPE_CONTENT_AUDIO) {
			resut = "[语音]";
		} else if (contentType == ImAppConst.Message.TYPE_CONTENT_IMAGE) {
			resut = "[图片]";
		} else if (contentType == ImAppConst.Message.TYPE_CONTENT_TEXT) {
			resut = content;
		} else if (contentType == ImAppConst.Message.TYPE_CONTENT_YEWU) {
			try {
				// content must be a JSON object with an integer type field; for example {"type":3}
				// gives [费用报销]. On a parse failure the error is only logged and the result stays
				// empty, and a type outside 1 to 5 also gives an empty string.
				int type = new JSONObject(content).getInt("type");
				String strType = "";
				switch (type) {
				case 1:
					strType = "[请假]";
					break;
				case 2:
					strType = "[出差]";
					break;
				case 3:
					strType = "[费用报销]";
					break;
				case 4:
					strType = "[费用申请]";
					break;
				case 5:
					strType = "[指令]";
					break;
				}

				resut = strType;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(contentType == ImAppConst.Message.TYPE_CONTENT_YEWU_ANSWER){
			try {
				// Same mapping as above, but for approval results; for example type 2 gives
				// [出差审批结果].
				int type = new JSONObject(content).getInt("type");
				String strType = "";
				switch (type) {
				case 1:
					strType = "[请假审批结果]";
					break;
				case 2:
					strType = "[出差审批结果]";
					break;
				case 3:
					strType = "[费用报销审批结果]";
					break;
				case 4:
					strType = "[费用申请审批结果]";
					break;
				case 5:
					strType = "[指令审批结果]";
					break;
				}

				resut = strType;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resut;
	}
}
