/*
 * Builds each row in code as a plain TextView instead of inflating a layout. Styling is applied
 * only when a row is created; recycled rows just get new text.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * Common suggestions, one text row each.
 */
public class CommenUseIdreaAdapter extends BaseListAdapter<String> {

	public CommenUseIdreaAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on every recycled view being one of the TextViews created below.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// 12 dp converted to pixels, e.g. 24 px at density 2.0, with the fraction truncated.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextSize(15);
			tv.setTextColor(Color.BLACK);
		}
		tv.setText(mDatas.get(position));
		return tv;
	}
}
