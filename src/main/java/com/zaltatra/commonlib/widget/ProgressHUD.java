/*
 * A shared singleton that shows one progress dialog at a time, either a spinning waiting indicator
 * or a toast with an icon and text. Each waiting or toast call closes the dialog it still holds
 * before showing a new one, and close() dismisses the current one. getInstance stores the timeout
 * in a static field shared by every caller, and toast uses it only to decide whether to start a
 * timer that closes the dialog. error and success are toast with fixed icons.
 */
package com.zaltatra.commonlib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待的对话框
 * 
 */
public class ProgressHUD {

	// 自动关闭提示框的定时器
	private Timer timer;
	// 对话框
	private CommonDialog dialog;
	// 单例
	private static ProgressHUD progressHUD = null;
	// 大于0时提示框自动消失
	private static long timeout = 0;

	private ProgressHUD() {
	}

	public static ProgressHUD getInstance(long timeout) {
		// This is overwritten on every call, even when the instance already exists, so
		// getInstance(0) followed by getInstance() turns auto-close back on.
		ProgressHUD.timeout = timeout;
		if (progressHUD == null)
			progressHUD = new ProgressHUD();
		return progressHUD;
	}

	/**
	 * 获取对象，提示框自动消失
	 */
	public static ProgressHUD getInstance() {
		// Only whether 2000 is above 0 matters here; toast's delay is fixed at 3000 ms.
		return getInstance(2000);
	}

	/**
	 * Closes any dialog this instance still holds, so only one waiting or toast dialog shows at a
	 * time, and cancels a toast's timer so it cannot close this one. A null text hides the label;
	 * an empty string does not.
	 */
	public synchronized void waiting(Context context, final String text) {
		if (timer != null)
			timer.cancel();
		if (dialog != null)
			dialog.closeDialog();
		dialog = new CommonDialog(context, R.layout.progress, R.style.MyDialog) {
			private ImageView imageView;

			@Override
			public void initListener() {
				imageView = (ImageView) findViewById(R.id.icon);
				imageView.setImageResource(R.drawable.progress_waiting);
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.wait);
				animation.setInterpolator(new LinearInterpolator());
				imageView.startAnimation(animation);
				TextView textView = (TextView) findViewById(R.id.text);
				if (text == null) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setVisibility(View.VISIBLE);
					textView.setText(text);
				}
			}

			@Override
			public void closeListener() {
				imageView.clearAnimation();
			}
		};
		dialog.show();
	}

	public synchronized void toast(final int icon, Context context,
			final String text, final Handler handler) {
		// The old timer is cancelled in initListener below rather than here.
		if (dialog != null)
			dialog.closeDialog();
		dialog = new CommonDialog(context, R.layout.progress, R.style.MyDialog) {
			@Override
			public void initListener() {
				ImageView imageView = (ImageView) findViewById(R.id.icon);
				imageView.setImageResource(icon);
				TextView textView = (TextView) findViewById(R.id.text);
				if (text == null) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setVisibility(View.VISIBLE);
					textView.setText(text);
				}
				// Cancels a timer left by an earlier toast so that it cannot close this new dialog
				// early.
				if (timer != null)
					timer.cancel();
				// With getInstance(), timeout is 2000 and the toast closes after 3000 ms; with
				// getInstance(0) it stays until close() or another call.
				if (timeout > 0) {
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The field is read when the timer fires, so it closes whatever dialog
							// is current at that moment.
							if (dialog != null)
								dialog.closeDialog();
						}
					}, 3000);// 3秒后执行TimeTask的run方法
				}
			}

			@Override
			public void closeListener() {
				// The handler gets an empty Message from closeListener, the same hook that waiting
				// uses to stop its animation.
				if (handler != null)
					handler.sendMessage(new Message());
			}
		};
		dialog.show();
	}

	public void error(Context context, String text) {
		toast(R.drawable.progress_error, context, text, null);
	}

	public void success(Context context, String text) {
		toast(R.drawable.progress_right, context, text, null);
	}

	public void error(Context context, String text, Handler handler) {
		toast(R.drawable.progress_error, context, text, handler);
	}

	public void success(Context context, String text, Handler handler) {
		toast(R.drawable.progress_right, context, text, handler);
	}

	/**
	 * Neither dialog nor timer is cleared, so the next waiting or toast call still closes the held
	 * dialog first.
	 */
	public synchronized void close() {
		if (dialog != null)
			dialog.closeDialog();
	}

}
