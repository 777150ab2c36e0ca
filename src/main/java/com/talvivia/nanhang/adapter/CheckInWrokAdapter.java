/*
 * Binds attendance summary items into checkinwrok_item rows. Each KqItem holds two labels, two
 * number strings and a background resource. Child views are looked up with ViewHolder.getView on
 * the row view, and data is read with MyBaseAdapter.getDataAt, so items must be in the base
 * adapter before the list asks for rows.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvivia.nanhang.R;
import com.xc.lib.layout.ViewHolder;

public class CheckInWrokAdapter extends MyBaseAdapter<CheckInWrokAdapter.KqItem> {

	public CheckInWrokAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflate(R.layout.checkinwrok_item);

		TextView tvChuqin = ViewHolder.getView(convertView, R.id.tv_chuqin);
		TextView item1lable = ViewHolder.getView(convertView, R.id.tv_yinchuqin);
		TextView item1Num = ViewHolder.getView(convertView, R.id.tv_yinchuqin_num);
		TextView item2lable = ViewHolder.getView(convertView, R.id.tv_shichuqin);
		TextView item2Num = ViewHolder.getView(convertView, R.id.tv_shichuqinnum);
		KqItem data = getDataAt(position);

		tvChuqin.setBackgroundResource(data.backRes);
		item1lable.setText(data.lable1);
		item2lable.setText(data.lable2);
		// num1 and num2 are Strings, so setText shows them as text; passing an int here would be
		// taken as a string resource id.
		item1Num.setText(data.num1);
		item2Num.setText(data.num2);

		return convertView;
	}

	public static class KqItem {
		public String lable1;
		public String lable2;
		public String num1;
		public String num2;
		/**
		 * Resource id applied as the tv_chuqin background; 0 removes the background.
		 */
		public int backRes;

		public KqItem(String lable1, String lable2, String num1, String num2, int backRes) {
			super();
			this.lable1 = lable1;
			this.lable2 = lable2;
			this.num1 = num1;
			this.num2 = num2;
			this.backRes = backRes;
		}

	}

}
