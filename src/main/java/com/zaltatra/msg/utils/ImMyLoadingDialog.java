/*
 * Shows a modal spinner on a dark translucent panel with an optional white text line. showWithText
 * updates the text and shows the dialog only if it is not already showing.
 */
package com.zaltatra.msg.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvivia.nanhang.R;

/**
 * Loading dialog: a spinner with an optional line of text.
 */
public class ImMyLoadingDialog extends Dialog {
	private final TextView text;

	public ImMyLoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp of padding in pixels, for example 48 px at density 3.0.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xAA000000);
		layout.addView(new ProgressBar(context));
		text = new TextView(context);
		text.setTextColor(Color.WHITE);
		layout.addView(text);
		setContentView(layout);
	}

	public void showWithText(String msg) {
		text.setText(msg);
		// A null or empty message hides the text so only the spinner remains.
		text.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		// Calling again while shown only changes the text.
		if (!isShowing()) show();
	}
}
