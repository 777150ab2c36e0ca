/*
 * Renders each OUBean's name in a departmentright_item row. The background comes from the check
 * flag: white when checked, light gray otherwise.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.OUBean;

import java.util.List;

/**
 * Left column of one department level; the checked entry is shown highlighted.
 */
public class DepartLeftAdapter extends BaseListAdapter<OUBean> {

	public DepartLeftAdapter(Context context, List<OUBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.departmentright_item, null);
		OUBean bean = mDatas.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(bean.getName());
		// The colour is set in both cases because rows are recycled. Setting it only for the
		// checked entry would leave stale white rows behind.
		convertView.setBackgroundColor(bean.isCheck() ? Color.WHITE : Color.parseColor("#f0f0f0"));
		return convertView;
	}
}
