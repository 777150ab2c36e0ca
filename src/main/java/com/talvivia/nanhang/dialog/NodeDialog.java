/*
 * Single-choice dialog over a node list. onCreate builds the list with a one-select NodeAdapter,
 * and each row tap is passed to addSelect and redrawn. The query button dismisses the dialog and
 * hands the selected NodeBean to the callback, but only when a node is selected and a callback is
 * set.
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
import com.talvivia.nanhang.adapter.NodeAdapter;
import com.talvivia.nanhang.bean.NodeBean;

import java.util.List;

/**
 * 选择节点
 * 
 */
public class NodeDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener {
	private View view;
	private Context context;
	private ListView mListView;
	private Button mQuery_btn;
	private List<NodeBean> listdata;
	private NodeAdapter nodeAdapter;
	private Callback<NodeBean> callback;

	private NodeBean initSelect;

	public NodeDialog(Context context, int theme, List<NodeBean> listdata) {
		super(context, theme);
		this.context = context;
		this.listdata = listdata;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setContentView(view);
	}

	private String getid() {
		return initSelect == null ? null : initSelect.getNodeId();
	}

	private void init() {
		view = getLayoutInflater().inflate(R.layout.node_dialog, null);
		mListView = (ListView) view.findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		nodeAdapter = new NodeAdapter(context, listdata);
		// Always single choice, so getSelectBean returns one node or null.
		nodeAdapter.setIsOneSelect(true);

		mListView.setAdapter(nodeAdapter);
		mQuery_btn = (Button) view.findViewById(R.id.query_btn);
		mQuery_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NodeBean node = nodeAdapter.getSelectBean();
				// The dialog closes even with nothing selected; in that case no callback runs.
				dismiss();
				if (node != null && callback != null) {
					callback.onSuccess(node);// 转回
				}
			}
		});
	}

	public void setCallback(Callback<NodeBean> callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		nodeAdapter.addSelect(position);
		nodeAdapter.notifyDataSetChanged();
	}

}
