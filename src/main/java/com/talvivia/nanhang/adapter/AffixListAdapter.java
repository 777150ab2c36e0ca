/*
 * Lists task attachments by their other-file name, each row with an open button. A press on that
 * button is passed on as an item click to the listener set through setOnItemClickListener. Rows
 * reuse their child views through a ViewHolder stored in the row's tag.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.TaskAttachment;

import java.util.List;

public class AffixListAdapter extends BaseListAdapter<TaskAttachment> {
	private AdapterView.OnItemClickListener onitemclick;

	public AffixListAdapter(Context context, List<TaskAttachment> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.affixlist_item, null);
			holder = new ViewHolder();
			holder.tv_fujianname = (TextView) convertView.findViewById(R.id.tv_fujianname);
			holder.btn_open = (Button) convertView.findViewById(R.id.btn_open);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TaskAttachment taskAttachment = mDatas.get(position);
		holder.tv_fujianname.setText(taskAttachment.getOtherFileName());
		// A new BtnClick is attached on every bind, so a recycled row's button reports the
		// position it shows now, not the one it was first built for.
		holder.btn_open.setOnClickListener(new BtnClick(position));

		return convertView;
	}

	private class BtnClick implements View.OnClickListener {
		private int position;

		public BtnClick(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, the press is ignored. The AdapterView argument is null and the
			// position is passed as both position and id, so listeners must not rely on the parent
			// or on a real row id.
			if (onitemclick != null)
				onitemclick.onItemClick(null, v, position, position);
		}

	}
	
	class ViewHolder {
		TextView tv_fujianname;
		Button btn_open;
	}
	
	/**
	 * Can be set before or after rows exist, because BtnClick reads the field at click time.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.onitemclick = itemClickListener;
	}
}
