/*
 * Binds a list of room records to list rows, keeping each row's text views in a holder stored as
 * the view's tag. The findViewById lookups therefore run only when a row is first inflated, not
 * each time a recycled row is rebound. Each row shows a room name, two location names and two seat
 * counts.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.RoomBean;

import java.util.List;

public class QueryClassRoomAdapter extends BaseListAdapter<RoomBean> {

	public QueryClassRoomAdapter(Context context,List<RoomBean> list) {
		super(context,list);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing null as the parent inflates the row without parent layout params, so
			// layout_* attributes on the item's root are not applied.
			convertView = mInflater.inflate(R.layout.queryclassroomlist_item,
					null);
			holder = new ViewHolder();
			holder.tv_classroom_name = (TextView) convertView
					.findViewById(R.id.tv_classroom_name);
			holder.tv_xiaoqu = (TextView) convertView
					.findViewById(R.id.tv_xiaoqu);
			holder.tv_jiaoxuel = (TextView) convertView
					.findViewById(R.id.tv_jiaoxuel);
			holder.tv_kongyujiaoshi = (TextView) convertView
					.findViewById(R.id.tv_kongyujiaoshi);
			holder.tv_allweizhi = (TextView) convertView
					.findViewById(R.id.tv_allweizhi);
			// The tag lets the else branch recover the same view references when the list hands
			// back this row for reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RoomBean bean=getItem(position);
		holder.tv_classroom_name.setText(bean.getRoomName());
		holder.tv_xiaoqu.setText(bean.getXiaoquName());
		holder.tv_jiaoxuel.setText(bean.getJiaoxuelouName());
		// The counts are numbers, so appending "" turns them into text; passing an int straight to
		// setText would be taken as a string resource id.
		holder.tv_kongyujiaoshi.setText(bean.getYouxiaozuoweinum()+"");
		holder.tv_allweizhi.setText(bean.getZuoweinum()+"");
		return convertView;
	}

	class ViewHolder {
		TextView tv_classroom_name;
		TextView tv_xiaoqu;
		TextView tv_jiaoxuel;
		TextView tv_kongyujiaoshi;
		TextView tv_allweizhi;
		TextView tv_time;
	}
}
