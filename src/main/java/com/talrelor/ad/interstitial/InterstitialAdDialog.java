/*
 * Shows an ad page in a WebView inside a translucent dialog with no title. The ad sits in a
 * centered square, with a close image at the top right and an optional round countdown label at
 * the bottom left. The constructor builds the whole view tree, hands this instance to the helper
 * listeners and clients, and records the WebView's user agent. showWithCountdown opens the dialog,
 * resets the close counter and, for a positive duration, posts countdownTask on the main looper
 * one second later. cancelCountdown removes that pending post. onCloseClicked dismisses the dialog
 * only from the second close click after each show.
 */
package com.talrelor.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelor.ad.AdWebViewClient;
import com.talrelor.ad.listener.AdListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Show interstitial ad
 */
public final class InterstitialAdDialog extends BaseAdView implements com.talrelor.ad.listener.CustomDialogListener {
	/**
	 * Counts close clicks since the last showWithCountdown; the dialog is dismissed only once the
	 * count exceeds 1.
	 */
	private AtomicInteger dismissCount = new AtomicInteger(0);
	Runnable countdownTask;
	Handler mainHandler;
	/**
	 * Holds the whole seconds of the requested duration; countdownTask is built with this instance
	 * and can read it.
	 */
	int countdownSeconds;
	Dialog dialog;
	TextView countdownText;

	/** Web view in dialog */
	WebView webView;

	/*
	 * Constructs a dialog
	 */
	public InterstitialAdDialog(Activity activity, AdListener listener) {
		super(activity);
		this.listener = listener;
		mainHandler = new Handler(Looper.getMainLooper());

		// initialize display metrics
		com.talrelor.ad.util.DisplayUtils.init(activity);
		// For example, a 1080x1920 screen gives 1080 * 580 / 640 = 978 px per side. Multiplying
		// before dividing keeps integer truncation to a single step.
		int dialogSize = Math.min(com.talrelor.ad.util.DisplayUtils.getScreenWidth(),
				com.talrelor.ad.util.DisplayUtils.getScreenHeight());
		dialogSize = dialogSize * 580 / 640;

		webView = new WebView(activity);
		webView.setWebChromeClient(new AdWebChromeClient(this));
		webView.setWebViewClient(new AdWebViewClient(activity, this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);

		RelativeLayout layout = new RelativeLayout(activity);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// Reads the WebView's user agent after JavaScript has been enabled and stores it in the
		// inherited userAgent field.
		userAgent = webView.getSettings().getUserAgentString();

		// This square holds the web view, close image and countdown label, while layout is the
		// dialog's full content that centers it.
		AdContainerLayout relativeLayout = new AdContainerLayout(
				activity, this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				dialogSize, dialogSize);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(relativeLayout, layoutParams);

		ImageView closeImage = new ImageView(activity);
		BitmapDrawable closeDrawable = com.talrelor.ad.util.ImageUtils.loadDrawable(getContext(),
				"oto_close_ad.png");
		// 30 dp converted to pixels, for example 90 px at density 3.0; the close image and the
		// countdown circle both use this size.
		int buttonSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources()
						.getDisplayMetrics());
		closeImage.setBackgroundDrawable(closeDrawable);
		closeImage.setOnClickListener(new CloseClickListener(this));

		countdownText = new TextView(activity);
		int color = Color.parseColor("#70000000"); // black < 50% alpha
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		circle.setSize(buttonSize, buttonSize);
		countdownText.setBackgroundDrawable(circle);
		countdownText.setText("");
		countdownText.setTextColor(Color.WHITE);
		countdownText.setTextSize(14);
		countdownText.setGravity(Gravity.CENTER);
		// The label stays hidden until showWithCountdown gets a positive duration.
		countdownText.setVisibility(View.GONE);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The web view is added first, so the close image and the label added after it draw above
		// it.
		relativeLayout.addView(webView, lp);

		lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout.addView(closeImage, lp);

		lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.setMargins(5, 5, 5, 5);
		relativeLayout.addView(countdownText, lp);

		dialog = new Dialog(activity, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogDismissListener(this));

		countdownTask = new CountdownRunnable(this);
	}

	// interface ======================================
	/**
	 * Show with countdown.
	 * 
	 * @param secondsNum
	 *            seconds of countdown.
	 */
	public void showWithCountdown(double secondsNum) {
		try {
			// The isShowing check keeps a visible dialog from being shown again. A failure here is
			// only printed, and the countdown setup below still runs.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dismissCount.set(0);

		// The check is made on the double and then truncated: 5.9 shows 5, while 0.5 passes and
		// shows 0.
		if (secondsNum > 0) {
			countdownSeconds = (int) secondsNum;
			countdownText.setText(String.valueOf(countdownSeconds));
			countdownText.setVisibility(VISIBLE);
			mainHandler.postDelayed(countdownTask, 1000);
		}
	}

	// CustomDialogListener implementation =====================
	@Override
	public void loadUrl(String url) {
		// pageLoaded is cleared before each load, so it reflects only the new page.
		pageLoaded = false;
		webView.loadUrl(url);
	}

	@Override
	public void onCloseClicked() {
		// incrementAndGet returns 1 on the first click, which does nothing, and 2 on the second,
		// which dismisses.
		if (dismissCount.incrementAndGet() > 1) {
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void cancelCountdown() {
		// Only pending posts of countdownTask are removed; the label keeps its current text and
		// visibility.
		mainHandler.removeCallbacks(countdownTask);
	}

	@Override
	public Handler getHandler() {
		// This returns uiHandler, not mainHandler, which drives the countdown.
		return uiHandler;
	}
	
	/**
	 * Although it is declared here, this initializer runs right after super(activity), before the
	 * constructor body.
	 */
	Handler uiHandler = new AdDialogHandler(this);

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Both INVISIBLE and GONE mark the ad as not visible.
		if (visibility != VISIBLE) {
			setAdVisible(false);
		}
	}
}
