/*
 * Shows a title, an optional message and OK/cancel buttons, and each button runs its own optional
 * callback before the dialog cancels itself. The two shorter constructors delegate to the
 * seven-argument one, passing null for the cancel label and the cancel callback, and the shortest
 * also passes null for the OK label. A null label keeps the layout's default button text. Views
 * are bound in initListener, which must have run inside super(...) before the constructor touches
 * them.
 */
package com.zaltatra.commonlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatra.commonlib.R;
import com.zaltatra.commonlib.common.Callback;

/**
 * 基本对话框
 * 
 */
public class CommonTipDialog extends CommonDialog implements View.OnClickListener {
	/**
	 * No initializers here, because initListener assigns these during super(...) and an
	 * initializer would reset them afterwards.
	 */
	private TextView mTvTitle;// 标题
	private TextView mTvMsg;// 内容
	private Button mBtnRightOk;// 确定按钮
	private Button mBtnLeftCancel;// 取消按钮
	private View mLine; // 两个按钮之间的间隔线
	private Callback<Object> mOkCallback; // 确定时的回调
	private Callback<Object> mCancelCallback; // 取消时的回调

	public CommonTipDialog(Context context, String title, String msg, Callback<Object> okCallback) {
		this(context, title, msg, null, okCallback);
	}

	public CommonTipDialog(Context context, String title, String msg, String okButton,
			Callback<Object> okCallback) {
		this(context, title, msg, null, okButton, null, okCallback);
	}

	public CommonTipDialog(Context context, String title, String msg, String cancelButton,
			String okButton, Callback<Object> cancelCallback, Callback<Object> okCallback) {
		super(context, R.layout.common_tip_dialog, R.style.MyDialog);

		// 设置共有数据
		mTvTitle.setText(title); // 标题

		// TextUtils.isEmpty treats null and "" alike, so either one removes the message row from
		// the layout entirely.
		if (TextUtils.isEmpty(msg)) { // 消息内容，有就显示，没有就不显示
			mTvMsg.setVisibility(View.GONE);
		} else {
			mTvMsg.setVisibility(View.VISIBLE);
			mTvMsg.setText(msg);
		}

		// A null or empty label leaves the button text that the layout defines.
		if (!TextUtils.isEmpty(cancelButton)) { // 取消按钮，有就显示，没有就默认
			mBtnLeftCancel.setText(cancelButton);
		}

		if (!TextUtils.isEmpty(okButton)) { // 确定按钮，有就显示，没有就默认
			mBtnRightOk.setText(okButton);
		}

		// 设置取消时的回调
		mCancelCallback = cancelCallback;

		// 设置确定时的回调
		mOkCallback = okCallback;

		// 设置显示2个按钮
		setShowCancelButton(true);
	}

	/*
	 * 设置是否显示两个按钮
	 */
	public void setShowCancelButton(boolean isShow) {
		if (isShow) {
			mBtnLeftCancel.setVisibility(View.VISIBLE);
			mBtnRightOk.setBackgroundResource(R.drawable.bg_dlg_rightbtn);
			mLine.setVisibility(View.VISIBLE);
		} else {
			mBtnLeftCancel.setVisibility(View.GONE);
			mBtnRightOk.setBackgroundResource(R.drawable.bg_dlg_bottombtn);
			mLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() {
		mTvTitle = (TextView) findViewById(R.id.dlg_tv_title);

		mTvMsg = (TextView) findViewById(R.id.dlg_tv_msg);

		mBtnRightOk = (Button) findViewById(R.id.dlg_btn_ok);
		mBtnLeftCancel = (Button) findViewById(R.id.dlg_btn_cancel);
		mLine = findViewById(R.id.dlg_iv_line);

		mBtnRightOk.setOnClickListener(this);
		mBtnLeftCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dlg_btn_ok) {
			if (mOkCallback != null) {
				// Both callbacks receive null, so only which callback fires tells the caller which
				// button was pressed.
				mOkCallback.onSuccess(null);
			}
			cancel();
		} else if (id == R.id.dlg_btn_cancel) {
			if (mCancelCallback != null) {
				mCancelCallback.onSuccess(null);
			}
			cancel();
		}
	}
}
