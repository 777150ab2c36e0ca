/*
 * Fills recycled im_msg_item rows with group notices. Each row gets a fixed system-notice icon, a
 * title chosen by message type, the message content or a built fallback line, the formatted
 * creation time, and a "new" badge.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.msg.been.ImGroupDeleteMessage;
import com.zaltatra.msg.global.ImAppConst;
import com.talvivia.nanhang.R;
import com.xc.lib.layout.ViewHolder;

import java.util.List;

/**
 * Group notices (94 dissolved, 95 removed from the group) in im_msg_item rows.
 */
public class ImSecondGroupDeleteMsgAdapter extends BaseListAdapter<ImGroupDeleteMessage> {

	public ImSecondGroupDeleteMsgAdapter(Context context, List<ImGroupDeleteMessage> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused as given, so every field below is set on each call to clear what the
		// previous message left.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.im_msg_item, null);
		}
		ImGroupDeleteMessage msg = mDatas.get(position);
		// Only TYPE_GROUP_DELETE counts as dissolved; every other type, removal included, takes
		// the second title and fallback.
		boolean dissolved = msg.getMsgType() == ImAppConst.Message.TYPE_GROUP_DELETE;
		((ImageView) ViewHolder.getView(convertView, R.id.msgItemIcon)).setImageResource(R.drawable.sys_notice);
		((TextView) ViewHolder.getView(convertView, R.id.name)).setText(dissolved ? "群解散通知" : "群消息通知");
		String content = msg.getContent();
		// A null or empty content is replaced by a line ending in the group name, for example
		// "你已被移出" followed by the name for a non-dissolve notice.
		if (TextUtils.isEmpty(content)) {
			content = dissolved ? "管理员已解散" + msg.getGroupName() : "你已被移出" + msg.getGroupName();
		}
		((TextView) ViewHolder.getView(convertView, R.id.content)).setText(content);
		((TextView) ViewHolder.getView(convertView, R.id.time)).setText(DateUtil.format_1(msg.getCreateTime()));
		// The badge shows only when isNew is exactly 1; any other value hides it.
		ViewHolder.getView(convertView, R.id.msgItemNew).setVisibility(msg.isNew() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
