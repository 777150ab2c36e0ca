/*
 * Lists recent attendance entries: each row shows the entry date and values looked up by label
 * keys in the entry's item map. The weekend overtime row and the absence row appear only when
 * their value is non-empty. All binding sits in one try block, so an exception stops the remaining
 * fields of that row from being set.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.KaoqinData;

import java.util.List;

public class CheckInfoHomeAdapter extends BaseListAdapter<KaoqinData.RecentItem> {

	public CheckInfoHomeAdapter(Context context, List<KaoqinData.RecentItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.checkinfo_item, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_quanban = (TextView) convertView.findViewById(R.id.tv_quanban);
			holder.tv_yingchuq = (TextView) convertView.findViewById(R.id.tv_yingchuq);
			holder.tv_shichuq = (TextView) convertView.findViewById(R.id.tv_shichuq);
			holder.tv_zhoumojiaban = (TextView) convertView.findViewById(R.id.tv_zhoumojiaban);
			holder.tv_queqin = (TextView) convertView.findViewById(R.id.tv_queqin);

			holder.layout4 = convertView.findViewById(R.id.layout4);
			holder.layout5 = convertView.findViewById(R.id.layout5);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KaoqinData.RecentItem data = mDatas.get(position);

		// Any exception, for example from getItem() returning null, is logged; fields not yet
		// reached keep whatever a recycled row last showed.
		try {
			holder.tv_time.setText(data.getDate());

			// The keys must match the map's keys exactly, including the bracketed unit. A missing
			// key gives null, which the TextView shows as empty text.
			holder.tv_quanban.setText(data.getItem().get("白班(时)"));
			holder.tv_yingchuq.setText(data.getItem().get("应出勤(天)"));
			holder.tv_shichuq.setText(data.getItem().get("实出勤(天)"));

			String overtime = data.getItem().get("周末加班(时)"); // 周末加班
			// Visibility is set in both branches because rows are recycled: a row hidden for one
			// item must be shown again for an item that has a value.
			if (TextUtils.isEmpty(overtime)) {
				holder.layout4.setVisibility(View.GONE);
			} else {
				holder.layout4.setVisibility(View.VISIBLE);
				holder.tv_zhoumojiaban.setText(overtime);
			}

			String absence = data.getItem().get("缺勤(时)"); // 缺勤(时)
			// Same rule as the overtime row: a null or empty absence hides layout5, and any other
			// value shows it with that text.
			if (TextUtils.isEmpty(absence)) {
				holder.layout5.setVisibility(View.GONE);
			} else {
				holder.layout5.setVisibility(View.VISIBLE);
				holder.tv_queqin.setText(absence);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_quanban;
		TextView tv_yingchuq;
		TextView tv_shichuq;
		TextView tv_zhoumojiaban;
		TextView tv_queqin;

		View layout4;
		View layout5;

	}
}
