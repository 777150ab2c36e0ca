/*
 * Shows grade query results, one course per row: course name, total hours, total score, course
 * nature, a required-or-elective tag, exam mode and credit. The tag's background is chosen by
 * comparing the course attribute text with 必修.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.GradQueryBean;

import java.util.List;

public class GradQueryAdapter extends BaseListAdapter<GradQueryBean> {

	public GradQueryAdapter(Context context, List<GradQueryBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gradquery_item, null);
			holder = new ViewHolder();
			holder.tv_object_name = (TextView) convertView
					.findViewById(R.id.tv_object_name);
			holder.tv_allxueshi = (TextView) convertView
					.findViewById(R.id.tv_allxueshi);
			holder.tv_score_num = (TextView) convertView
					.findViewById(R.id.tv_score_num);
			holder.tv_kechenname = (TextView) convertView
					.findViewById(R.id.tv_kechenname);
			holder.isbixiu = (TextView) convertView.findViewById(R.id.isbixiu);
			holder.tv_kaoshi = (TextView) convertView
					.findViewById(R.id.tv_kaoshi);
			holder.tv_xuefen = (TextView) convertView
					.findViewById(R.id.tv_xuefen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GradQueryBean grade = mDatas.get(position);
		holder.tv_object_name.setText(grade.getKechengname());
		// For a total of 32, this shows (总学时:32小时).
		holder.tv_allxueshi.setText("(总学时:" + grade.getZhongxueshi() + "小时)");
		// The score gets the 分 suffix, so 85 becomes 85分.
		holder.tv_score_num.setText(grade.getAllchengji() + "分");
		holder.tv_kechenname.setText(grade.getKecxinzhi());;
		holder.isbixiu.setText(grade.getKechengshuxing());
		// Only the exact string 必修 gets tab_bixiu; any other value gets tab_xuanxiu. Both branches
		// set the background, so a recycled row never keeps the other style.
		if(grade.getKechengshuxing().equals("必修")){
			holder.isbixiu.setBackground(mContext.getResources().getDrawable(R.drawable.tab_bixiu));
		}else{
			holder.isbixiu.setBackground(mContext.getResources().getDrawable(R.drawable.tab_xuanxiu));
		}
		holder.tv_kaoshi.setText(grade.getKaoshifans());
		// Concatenating with an empty string gives setText text, whatever type getXuefen returns,
		// so a number is never taken as a resource id.
		holder.tv_xuefen.setText(grade.getXuefen()+"");

		return convertView;
	}

	class ViewHolder {
		TextView tv_object_name;
		TextView tv_allxueshi;
		TextView tv_score_num;
		TextView tv_kechenname;
		TextView isbixiu;
		TextView tv_kaoshi;
		TextView tv_xuefen;
	}
}
