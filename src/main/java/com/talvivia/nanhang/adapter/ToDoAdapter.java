/*
 * Builds to-do rows showing a task's title plus one line that joins its start time and the person
 * who started it. The start time is parsed and passed through TimeCovertString.getTimeDes. Row
 * views are cached in a holder tag so the lookups happen only at inflation.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.ToDoBean;
import com.talvivia.nanhang.utils.TimeCovertString;

import java.util.List;

/**
 *
 * "待办事项"adapter
 */
public class ToDoAdapter extends BaseListAdapter< ToDoBean > {

    public ToDoAdapter(Context context, List<ToDoBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_todo, null);
			holder = new ViewHolder();
			holder.articleTitle =   (TextView) convertView.findViewById(R.id.articleTitle);
			holder.articleAuthor =    (TextView) convertView.findViewById(R.id.articleAuthor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// time starts empty so a start time that fails to parse, or any other failure in the
		// conversion, leaves "开始时间:" followed by nothing instead of breaking the bind. The
		// exception is only printed.
		String time="";
		try {
			// The start-time string must match the DateUtil.yymmddhhmmss pattern to be parsed;
			// getTime turns the parsed Date into milliseconds for getTimeDes.
			time=TimeCovertString.getTimeDes(DateUtil.yymmddhhmmss.parse(mDatas.get(position).getTaskStartTime()).getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.articleTitle.setText(mDatas.get(position).getTaskTitle());
		holder.articleAuthor.setText("开始时间:"+time+" 流程发起人:"+mDatas.get(position).getTaskStarter());
		return convertView;
	}
	class ViewHolder {
		private TextView articleTitle;
		private TextView articleAuthor;
	}
}
