/*
 * Lists the names of top-level OUBean entries in departmentright_item rows. addToLast appends a
 * batch of entries to the current list, creating the list when null. Refreshing the view is left
 * to the caller.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.OUBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Top level of the phone book; each reply is appended after the entries already shown.
 */
public class SelectDepartmentAdapter extends BaseListAdapter<OUBean> {

	public SelectDepartmentAdapter(Context context, List<OUBean> list) {
		super(context, list);
	}

	public void addToLast(List<OUBean> list) {
		if (mDatas == null)
			mDatas = new ArrayList<OUBean>();
		// No duplicate check is made, so a repeated reply shows its entries twice.
		mDatas.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.departmentright_item, null);
		((TextView) convertView.findViewById(R.id.name)).setText(mDatas.get(position).getName());
		return convertView;
	}
}
