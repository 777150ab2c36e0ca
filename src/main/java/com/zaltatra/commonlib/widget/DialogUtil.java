/*
 * Static factories that build CommonDialog instances as anonymous subclasses, each filling its own
 * layout in initListener. alert shows an icon, a title and text with one OK button that closes the
 * dialog and then posts an empty Message to an optional handler; the four-argument alert passes no
 * handler. waiting and waitingNew both start an animated image in initListener and stop it in
 * closeListener. waiting shows the dialog before returning, while waitingNew leaves show() to the
 * caller.
 */
package com.zaltatra.commonlib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.R;

/**
 * 对话框
 * 
 */
public class DialogUtil {

	/** 警告对话框，点击确定后通过 handler 通知 */
	public static CommonDialog alert(final int icon, Context context, final String title,
			final String text, final Handler handler) {
		CommonDialog commonDialog = new CommonDialog(context, R.layout.common_alert,
				R.style.MyDialog) {
			@Override
			public void initListener() {
				TextView titleView = (TextView) findViewById(R.id.title);
				titleView.setText(title);
				ImageView iconImageView = (ImageView) findViewById(R.id.dialog_icon);
				iconImageView.setImageResource(icon);
				TextView comment = (TextView) findViewById(R.id.comment);
				comment.setText(text);

				Button okBtn = (Button) findViewById(R.id.ok);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes before the handler is notified, so the receiver runs
						// with the alert already dismissed.
						closeDialog();
						if (handler != null) {
							// The Message is blank (what is 0), so the receiver cannot tell which
							// alert sent it.
							handler.sendMessage(new Message());
						}
					}
				});

			}
		};
		commonDialog.show();
		return commonDialog;
	}

	/** 警告对话框，不带回调 */
	public static CommonDialog alert(int icon, Context context, String title, String text) {
		return alert(icon, context, title, text, null);
	}

	/** 等待动画 */
	public static CommonDialog waiting(Context context) {
		CommonDialog commonDialog = new CommonDialog(context, R.layout.common_waiting,
				R.style.MyDialog) {
			// Kept as a field so that closeListener can stop the same view's animation.
			private ImageView imageView;

			@Override
			public void initListener() {
				imageView = (ImageView) findViewById(R.id.waiting);
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.wait);
				// Replaces the interpolator from the animation resource, so the rate stays
				// constant through each repeat.
				animation.setInterpolator(new LinearInterpolator());
				imageView.startAnimation(animation);
			}

			@Override
			public void closeListener() {
				imageView.clearAnimation();
			}
		};
		commonDialog.show();
		return commonDialog;
	}

	/** 等待动画，不自动显示 */
	public static CommonDialog waitingNew(Context context) {
		// Same dialog as waiting, but it is not shown here; the caller must call show().
		return new CommonDialog(context, R.layout.common_waiting,
				R.style.MyDialog) {
			private ImageView imageView;

			@Override
			public void initListener() {
				imageView = (ImageView) findViewById(R.id.waiting);
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.wait);
				animation.setInterpolator(new LinearInterpolator());
				imageView.startAnimation(animation);
			}

			@Override
			public void closeListener() {
				imageView.clearAnimation();
			}
		};
	}
}
