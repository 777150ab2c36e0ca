/*
 * Fills each row of the friend-item layout with a fixed group icon and the item's group name. A
 * row passed back as convertView is reused instead of inflated again, and its child views are
 * found through ViewHolder.getView.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.zaltatra.msg.been.ImGroupItemBean;
import com.talvivia.nanhang.R;
import com.xc.lib.layout.ViewHolder;

import java.util.List;

/**
 * Group rows: the default group icon and the group name.
 */
public class ImChooseGroupChat_Adapter extends BaseListAdapter<ImGroupItemBean> {

	public ImChooseGroupChat_Adapter(Context context, List<ImGroupItemBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the layout params on the item layout's root are not applied.
			convertView = mInflater.inflate(R.layout.im_friend_item, null);
		}
		((ImageView) ViewHolder.getView(convertView, R.id.msgItemIcon)).setImageResource(R.drawable.default_groupchat);
		((TextView) ViewHolder.getView(convertView, R.id.name)).setText(mDatas.get(position).getGroupName());
		return convertView;
	}
}
