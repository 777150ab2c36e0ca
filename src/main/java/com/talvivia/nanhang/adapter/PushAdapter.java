/*
 * Shows XGNotification rows from im_msg_item, and items with isRead 0 show the new-marker. Each
 * row's delete button closes the swipe animation for its position and then asks the SwipeListView
 * to dismiss it. getData and setData expose the backing list directly, and setData swaps it
 * without refreshing the list.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.zaltatra.msg.weight.SwipeListView;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.receiver.XGNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored push notifications in the swipe list; the back view's delete button dismisses the row,
 * which ends in the list listener's onClick(view, position).
 */
public class PushAdapter extends BaseListAdapter<XGNotification> {
	private SwipeListView swipeListView;

	public PushAdapter(Context context, SwipeListView swipeListView) {
		// Starts with an empty list rather than null.
		super(context, new ArrayList<XGNotification>());
		this.swipeListView = swipeListView;
	}

	public List<XGNotification> getData() {
		return mDatas;
	}

	public void setData(List<XGNotification> list) {
		mDatas = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.im_msg_item, null);
		XGNotification item = mDatas.get(position);
		((ImageView) convertView.findViewById(R.id.msgItemIcon)).setImageResource(R.drawable.sys_notice);
		// Visibility is set in both branches, so a recycled row cannot keep an earlier item's
		// marker.
		convertView.findViewById(R.id.msgItemNew).setVisibility(item.getIsRead() == 0 ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(item.getUpdateTime());
		((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
		// A fresh listener is set on every bind and captures this call's position. A recycled row
		// therefore deletes the item it currently shows.
		convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeListView.closeAnimate(position);
				swipeListView.dismiss(v, position);
			}
		});
		return convertView;
	}
}
