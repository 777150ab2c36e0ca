package com.talvivia.nanhang.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zaltatra.commonlib.widget.CommonDialog;

/**
 * Confirm dialog on top of the commonlib one, reporting the pressed button to a SureCallback.
 */
public class MyDialog {

	/**
	 * onClick gets LEFT for the cancel button and RIGHT for the OK button.
	 */
	public static class SureCallback {
		public static final int LEFT = 0;
		public static final int RIGHT = 1;

		public void onClick(int tag) {
		}
	}

	public static void comfirm(Context context, String title, String text, SureCallback callback) {
		comfirm(context, title, text, callback, true, true, true);
	}

	/**
	 * cancelable lets back cancel the dialog; showLeft and showRight show the cancel and OK
	 * buttons.
	 */
	public static void comfirm(Context context, String title, String text, final SureCallback callback,
			boolean cancelable, boolean showLeft, boolean showRight) {
		CommonDialog dialog = com.zaltatra.commonlib.widget.MyDialog.comfirm(context, title, text,
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						callback.onClick(msg.what);
					}
				});
		dialog.setCancelable(cancelable);
		dialog.findViewById(com.zaltatra.commonlib.R.id.cancel_btn).setVisibility(showLeft ? View.VISIBLE : View.GONE);
		dialog.findViewById(com.zaltatra.commonlib.R.id.ok_btn).setVisibility(showRight ? View.VISIBLE : View.GONE);
	}
}
