/*
 * Binds announcement beans to rows showing a bracketed column name before the title, an
 * author-and-time line, and a click count. The publish time string is parsed with
 * DateUtil.yymmddhhmmss and turned into display text by TimeCovertString.getTimeDes.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.AnnouncementBean;
import com.talvivia.nanhang.utils.TimeCovertString;

import java.util.List;

public class AnnouncementAdapter extends BaseListAdapter<AnnouncementBean> {

	public AnnouncementAdapter(Context context, List<AnnouncementBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_announcement, null);
			holder = new ViewHolder();
			holder.articleTitle = (TextView) convertView
					.findViewById(R.id.articleTitle);
			holder.articleAuthor = (TextView) convertView
					.findViewById(R.id.articleAuthor);
			holder.articleClick = (TextView) convertView
					.findViewById(R.id.articleClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The column name is wrapped in 【】 and followed by a space, then the title; a null name is
		// printed as the text null.
		holder.articleTitle.setText("【"+mDatas.get(position).getColumnName() +"】 "+ mDatas.get(position).getArticleTitle());
		// Starts empty so that a time that cannot be converted leaves the time part of the label
		// blank instead of failing the row.
		String publishtime = "";
		try {
			// Any exception from the parse or the conversion is caught and logged, so the rest of
			// the row still binds.
			publishtime = TimeCovertString.getTimeDes(DateUtil.yymmddhhmmss.parse(mDatas.get(position).getArticleTime()).getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.articleAuthor.setText("发布人:"
				+ mDatas.get(position).getArticleAuthor() + "  发布时间:"
				+ publishtime);
		// The click count is concatenated as it is, followed by the 点击 suffix.
		holder.articleClick.setText(mDatas.get(position).getArticleClick()
				+ "点击");

		return convertView;
	}

	class ViewHolder {
		private TextView articleTitle;
		private TextView articleAuthor;
		private TextView articleClick;

	}
}
