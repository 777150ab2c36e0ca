/*
 * Builds and shows a confirm dialog with a title, text and cancel/OK buttons. The choice reaches
 * handler as an empty message whose what is 0 for cancel and 1 for OK, and the dialog then closes.
 * Both clicks call handler without a null check, so a handler is required.
 */
package com.zaltatra.commonlib.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatra.commonlib.R;

public class MyDialog {
	public static CommonDialog comfirm(Context context, final String title,
			final String text, final Handler handler) {
		CommonDialog commonDialog = new CommonDialog(context,
				R.layout.confirm, R.style.MyDialog) {

			@Override
			public void initListener() {
				TextView titleView = (TextView) findViewById(R.id.title);
				TextView textView = (TextView) findViewById(R.id.text);
				titleView.setText(title);
				textView.setText(text);
				Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
				Button okBtn = (Button) findViewById(R.id.ok_btn);
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike DialogUtil.alert, the message is sent before the dialog closes.
						handler.sendEmptyMessage(0);
						closeDialog();
					}
				});
				okBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(1);
						closeDialog();
					}
				});
			}
		};
		commonDialog.show();
		return commonDialog;
	}

}
