/*
 * Fills exam-list rows from exam records by inflating the row layout once and keeping its six text
 * views in a holder tag. Rows are rebound from that holder whenever the list recycles them while
 * scrolling.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.QueryExamBean;

import java.util.List;

public class QueryExamAdapter extends BaseListAdapter<QueryExamBean> {

	public QueryExamAdapter(Context context,List<QueryExamBean> list) {
		super(context,list);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.queryexam_item,
					null);
			holder = new ViewHolder();
			holder.tv_object_name = (TextView) convertView
					.findViewById(R.id.tv_object_name);
			holder.tv_teachname = (TextView) convertView
					.findViewById(R.id.tv_teachname);
			holder.tv_dizhi = (TextView) convertView
					.findViewById(R.id.tv_dizhi);
			holder.tv_banji = (TextView) convertView
					.findViewById(R.id.tv_banji);
			holder.tv_kaoshijieshu = (TextView) convertView
					.findViewById(R.id.tv_kaoshijieshu);
			holder.tv_kaoshitime = (TextView) convertView
					.findViewById(R.id.tv_kaoshitime);
			// Tagging the holder lets later calls skip the six lookups and recover the views from
			// the recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Items are read from mDatas by position, so position must lie within that list's bounds
		// as reported by the adapter's count.
		QueryExamBean bean=mDatas.get(position);
	
		// Not every value matches its view id: tv_teachname receives the examinee name and
		// tv_kaoshijieshu the JWC exam time. Check these pairs before changing the layout.
		holder.tv_object_name.setText(bean.getKecName());
		holder.tv_dizhi.setText(bean.getExamArea());
		holder.tv_teachname.setText(bean.getExamineeName());
		holder.tv_banji.setText(bean.getBanji());
		holder.tv_kaoshijieshu.setText(bean.getJWC_ExamTime());
		holder.tv_kaoshitime.setText(bean.getExamTime());
	
		return convertView;
	}

	class ViewHolder {
		TextView tv_object_name;
		TextView tv_teachname;
		TextView tv_dizhi;
		TextView tv_banji;
		TextView tv_kaoshijieshu;
		TextView tv_kaoshitime;
	}
}
