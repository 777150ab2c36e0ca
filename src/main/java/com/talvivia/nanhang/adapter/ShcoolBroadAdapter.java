/*
 * Builds each row in code as a vertical LinearLayout holding two TextViews, the name above the
 * time. The row and its styling are created once and then reused.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.bean.SchoolBroadBean;

import java.util.List;

/**
 * Campus radio programmes: name over date.
 */
public class ShcoolBroadAdapter extends BaseListAdapter<SchoolBroadBean> {

	public ShcoolBroadAdapter(Context context, List<SchoolBroadBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views must be these layouts. Binding finds the texts by child index, 0 for the
		// name and 1 for the time, so the addView order decides which text is which.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			// 12 dp in pixels, e.g. 36 px at density 3.0.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			TextView name = new TextView(mContext);
			name.setTextSize(16);
			name.setTextColor(Color.BLACK);
			TextView time = new TextView(mContext);
			time.setTextSize(13);
			time.setTextColor(Color.GRAY);
			row.addView(name);
			row.addView(time);
		}
		SchoolBroadBean bean = mDatas.get(position);
		((TextView) row.getChildAt(0)).setText(bean.getName());
		((TextView) row.getChildAt(1)).setText(bean.getTime());
		return row;
	}
}
