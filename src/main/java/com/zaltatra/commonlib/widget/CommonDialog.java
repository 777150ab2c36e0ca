package com.zaltatra.commonlib.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with a layout and a style. initListener runs inside this constructor, right after the
 * layout is set, so subclass fields it assigns must have no initializer.
 */
public abstract class CommonDialog extends Dialog {

	public CommonDialog(Context context, int layoutId, int styleId) {
		super(context, styleId);
		setContentView(layoutId);
		initListener();
	}

	public abstract void initListener();

	/** Called by closeDialog before the dialog is dismissed. */
	public void closeListener() {
	}

	public void closeDialog() {
		closeListener();
		dismiss();
	}
}
