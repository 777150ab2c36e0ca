/*
 * A full-width dialog with the input-method window animation and two wheels filled in the
 * constructor: 30 day labels starting today, and 24 hour labels set to the current hour. Either
 * button dismisses it. Only Sure with a callback builds a result: the current time moved by the
 * day wheel's index, with the hour set and minutes, seconds and milliseconds zeroed. Labels are
 * fixed at construction, so a dialog kept past midnight offsets from the new day.
 */
package com.talvivia.nanhang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zaltatra.commonlib.widget.wheel.Callback;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.widget.scrollwheel.ArrayWheelAdapter;
import com.talvivia.nanhang.widget.scrollwheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and hour picker: the day wheel offers today and the next DAYS - 1 days, the other wheel
 * the hours. Sure reports the chosen day at that full hour.
 */
public class WheelSelectDate extends Dialog implements View.OnClickListener {
	private static final int DAYS = 30;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private Callback<Calendar> callback;

	public WheelSelectDate(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.time_select2);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		dayWheel = (WheelView) findViewById(R.id.day_wheel);
		hourWheel = (WheelView) findViewById(R.id.min_wheel);
		dayWheel.setBackgroundResource(0);
		hourWheel.setBackgroundResource(0);

		// Locale.CHINA makes the weekday field E come out in Chinese.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd E", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		String[] days = new String[DAYS];
		for (int i = 0; i < DAYS; i++) {
			days[i] = f.format(c.getTime());
			// Each step adds one day, and Calendar carries into the next month or year as needed.
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		String[] hours = new String[24];
		for (int i = 0; i < 24; i++)
			hours[i] = (i < 10 ? "0" + i : "" + i) + ":00";
		dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
		dayWheel.setVisibleItems(5);
		// The day wheel stops at both ends, today and 29 days ahead. The hour wheel below wraps
		// from 23:00 to 00:00.
		dayWheel.setCyclic(false);
		hourWheel.setAdapter(new ArrayWheelAdapter<String>(hours));
		hourWheel.setVisibleItems(5);
		hourWheel.setCyclic(true);
		// The index equals the hour because the labels run from 00 to 23.
		hourWheel.setCurrentItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		lay.width = context.getResources().getDisplayMetrics().widthPixels;
		getWindow().setAttributes(lay);
	}

	public void show(Callback<Calendar> callback) {
		this.callback = callback;
		show();
	}

	@Override
	public void onClick(View v) {
		// Dismissing first is harmless, because the wheels keep their positions and can still be
		// read.
		dismiss();
		if (v.getId() == R.id.sure && callback != null) {
			Calendar c = Calendar.getInstance();
			// The wheel index is a day offset. For example, item 2 picked at 22:40 gives the day
			// after tomorrow, and hour item 9 then makes it 09:00:00.000 on that day.
			c.add(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem());
			c.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			callback.handle(c);
		}
	}
}
