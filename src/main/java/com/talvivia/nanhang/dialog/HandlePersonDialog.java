/*
 * Dialog for picking handling persons from a given list, in single or multiple selection mode. The
 * list and the initial selection come in through the constructor, and the view is built in
 * onCreate, where the ids of initSelect are passed to HandlePersonAdaper for preselection. Each
 * row tap goes to the adapter's addSelect and redraws the list. The query button dismisses the
 * dialog and passes the adapter's selected beans to the callback. setMutilSelect must be called
 * before the dialog is first created, because the mode is read only once in init.
 */
package com.talvivia.nanhang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatra.commonlib.common.Callback;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.adapter.HandlePersonAdaper;
import com.talvivia.nanhang.bean.PersonHandleBean;

import java.util.ArrayList;
import java.util.List;

public class HandlePersonDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener {
	private View view;
	private Context context;
	public HandlePersonAdaper mHandlePersonAdaper;
	private ListView mListView;
	private Button mQuery_btn;
	private List<PersonHandleBean> listdata;
	private Callback<List<PersonHandleBean>> callback;
	private List<PersonHandleBean> initSelect;
	private boolean isMutilSelect;

	public void setMutilSelect(boolean isMutilSelect) {
		this.isMutilSelect = isMutilSelect;
	}

	public HandlePersonDialog(Context context, int theme, List<PersonHandleBean> listdata, List<PersonHandleBean> initSelect) {
		super(context, theme);
		this.context = context;
		this.listdata = listdata;
		this.initSelect = initSelect;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setContentView(view);
	}

	/**
	 * Returns null when there is no initial selection; otherwise the ids, in the list's order.
	 */
	private List<String> getIds() {
		List<String> ids;
		if (initSelect == null) {
			ids = null;
		} else {
			ids = new ArrayList<String>();
			int len = initSelect.size();
			for (int i = 0; i < len; i++) {
				ids.add(initSelect.get(i).getPersonHandleId());
			}
		}
		return ids;
	}

	private void init() {
		view = getLayoutInflater().inflate(R.layout.handleperson_dialog, null);
		mListView = (ListView) view.findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		mHandlePersonAdaper = new HandlePersonAdaper(context, listdata, getIds());
		// When isMutilSelect is false, the adapter keeps a single selection.
		if (!isMutilSelect) {// 单选
			mHandlePersonAdaper.setIsOneSelect(true);
		} else {
			mHandlePersonAdaper.setIsOneSelect(false);
		}
		mListView.setAdapter(mHandlePersonAdaper);
		mQuery_btn = (Button) view.findViewById(R.id.query_btn);
		mQuery_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<PersonHandleBean> handleBeans = mHandlePersonAdaper.getSelectBean();
				// The dialog closes first; the callback runs only if the adapter returns a
				// non-null list and a callback is set.
				dismiss();
				if (handleBeans != null && callback != null) {
					callback.onSuccess(handleBeans);// 转回
				}
			}
		});
	}

	public void setCallback(Callback<List<PersonHandleBean>> callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		mHandlePersonAdaper.addSelect(position);
		mHandlePersonAdaper.notifyDataSetChanged();
	}

}
