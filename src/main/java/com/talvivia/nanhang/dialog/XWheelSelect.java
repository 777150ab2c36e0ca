/*
 * Full-width dialog that slides in with the input-method animation and shows one non-cyclic wheel
 * of strings. The caller fills the rows with setSignData, may register a Callback, then opens it
 * with show(index) to preselect a row. Either button dismisses the dialog; only sure, with a
 * callback set and at least one row present, delivers the chosen index.
 */
package com.talvivia.nanhang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zaltatra.commonlib.common.Callback;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.widget.scrollwheel.ArrayWheelAdapter;
import com.talvivia.nanhang.widget.scrollwheel.WheelView;

/**
 * One-wheel picker over a String[]; sure reports the picked row as value[0]. The flag lets a
 * touch outside the dialog cancel it.
 */
public class XWheelSelect extends Dialog implements View.OnClickListener {
	private WheelView wheel;
	private Callback<int[]> callback;

	public XWheelSelect(Context context, boolean cancelOutside) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.time_select2);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		// The shared layout holds a second wheel, and hiding it leaves only day_wheel visible.
		findViewById(R.id.min_wheel).setVisibility(View.GONE);
		wheel = (WheelView) findViewById(R.id.day_wheel);
		wheel.setBackgroundResource(0);
		wheel.setVisibleItems(5);
		wheel.setCyclic(false);
		setCanceledOnTouchOutside(cancelOutside);
		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		// Setting the width to the screen width in pixels makes the dialog span the whole display.
		lay.width = context.getResources().getDisplayMetrics().widthPixels;
		getWindow().setAttributes(lay);
	}

	/**
	 * Replaces the rows and moves back to the first one.
	 */
	public void setSignData(String[] data) {
		wheel.setAdapter(new ArrayWheelAdapter<String>(data));
		wheel.setCurrentItem(0);
	}

	public void setCallback(Callback<int[]> callback) {
		this.callback = callback;
	}

	public void show(int index) {
		// For this non-cyclic wheel the index is clamped, e.g. 9 on five rows selects row 4; on an
		// empty wheel nothing changes.
		wheel.setCurrentItem(index);
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The dialog is dismissed before the check, so cancel and an empty wheel close it without
		// any callback.
		if (v.getId() == R.id.sure && callback != null && wheel.getAdapter().getItemsCount() > 0)
			callback.onSuccess(new int[] { wheel.getCurrentItem() });
	}
}
