/*
 * Shows a titled dialog with a text box and OK/cancel buttons, and passes the typed text to a
 * callback when OK is pressed. initListener binds the views and click handlers, and the
 * constructor then fills in the title and the button layout, so it relies on initListener having
 * run inside super(...). setShowCancelButton switches between the two-button layout and a single
 * full-width OK button.
 */
package com.zaltatra.commonlib.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatra.commonlib.R;
import com.zaltatra.commonlib.common.Callback;

/**
 * 对话框
 * 
 */
public class CommonInputDialog extends CommonDialog implements View.OnClickListener {
	/**
	 * These view fields are assigned in initListener during super(...), so a field initializer
	 * such as "= null" would run afterwards and wipe them out.
	 */
	private TextView mTvTitle;// 标题
	private EditText mEtInput;// 输入框
	private Button mBtnRightOk;// 确定按钮
	private Button mBtnLeftCancel;// 取消按钮
	private View mLine; // 两个按钮之间的间隔线
	private Callback<Object> mOkCallback; // 确定时的回调

	public CommonInputDialog(Context context, String title, Callback<Object> okCallback) {
		super(context, R.layout.common_input_dialog, R.style.MyDialog);

		// 设置共有数据
		mTvTitle.setText(title);

		// 设置确定时的回调
		mOkCallback = okCallback;

		// 设置显示2个按钮
		setShowCancelButton(true);
	}

	/*
	 * 设置是否显示两个按钮
	 */
	public void setShowCancelButton(boolean isShow) {
		// Hiding cancel also hides the divider and gives OK the full-width bottom background
		// instead of the right-hand one.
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

		mEtInput = (EditText) findViewById(R.id.dlg_et_input);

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
				// The callback is typed Object but always receives a String here; an empty box
				// yields "".
				mOkCallback.onSuccess(mEtInput.getText().toString());
			}
			// The dialog cancels after OK whether or not a callback was set.
			cancel();
		} else if (id == R.id.dlg_btn_cancel) {
			cancel();
		}
	}
}
