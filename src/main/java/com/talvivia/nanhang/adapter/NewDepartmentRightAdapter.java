/*
 * Shows a list of OUBean entries by name only, reusing row views through a holder stored in each
 * view's tag. The constructor also sets up screen metrics and a bitmap loader cached under the
 * app's sdcard directory.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.Applications;
import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.OUBean;
import com.xc.lib.layout.ScreenConfig;
import com.xc.lib.xutils.BitmapUtils;

import java.util.List;

public class NewDepartmentRightAdapter extends BaseListAdapter<OUBean> {
	private Resources res;
	private BitmapUtils bitmapUtils;

	public NewDepartmentRightAdapter(Context context, List<OUBean> list) {
		super(context, list);
		ScreenConfig.init(mContext);
		res = mContext.getResources();
		bitmapUtils = new BitmapUtils(context, Applications.getmSdcardAppDir() + "/cache");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.departmentright_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.checkImageView = (ImageView) convertView.findViewById(R.id.check_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initview(position, viewHolder);
		return convertView;
	}

	private void initview(int position, ViewHolder viewHolder) {
		// Reads mDatas directly, so position must be within the current list.
		viewHolder.nameTextView.setText(mDatas.get(position).getName());
	}

	class ViewHolder {
		TextView nameTextView;
		ImageView checkImageView;
	}

	/**
	 * Replaces the whole list with the single given entry; nothing here triggers a redraw of the
	 * list.
	 */
	public void addData(OUBean oubean) {
		mDatas.clear();
		mDatas.add(oubean);
	}
}
