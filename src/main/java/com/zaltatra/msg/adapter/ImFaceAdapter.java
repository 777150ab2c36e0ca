/*
 * Copies one page of face resource ids out of FaceInputUtil's map in the constructor and shows
 * them as grid cells, with one extra cell after them for the delete key. Pages are cut by position
 * in the map's value order. A short last page leaves the cells between its faces and the delete
 * key blank, and getItem gives null for those and for the delete cell.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltatra.msg.utils.FaceInputUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the face panel: 20 faces ([/page*20+1] .. [/page*20+20]) and the delete key at
 * position 20.
 */
public class ImFaceAdapter extends BaseAdapter {
	private final Context context;
	private final List<Integer> faces = new ArrayList<Integer>();

	public ImFaceAdapter(Context context, int pageIndex) {
		this.context = context;
		List<Integer> all = new ArrayList<Integer>(FaceInputUtil.getmFaceMap().values());
		int start = pageIndex * FaceInputUtil.PAGE_PER_NUM;
		// With PAGE_PER_NUM 20, page 2 takes indices 40 to 59; the size bound stops early on a
		// short last page, e.g. after index 44 when the map holds 45 faces.
		for (int i = start; i < start + FaceInputUtil.PAGE_PER_NUM && i < all.size(); i++) {
			faces.add(all.get(i));
		}
	}

	@Override
	public int getCount() {
		// Counts one more than a full page, the last cell being the delete key, even when the page
		// holds fewer faces.
		return FaceInputUtil.PAGE_PER_NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < faces.size() ? faces.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view this adapter returns is an ImageView, so a recycled view casts back to one.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// Cells are 32 dp tall, 96 px at density 3, and fill the column's width.
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// The delete cell is checked first, as its position lies past the face slots.
		if (position == FaceInputUtil.PAGE_PER_NUM) {
			iv.setImageResource(android.R.drawable.ic_input_delete);
		} else if (position < faces.size()) {
			iv.setImageResource(faces.get(position));
		} else {
			// Clears a recycled cell so an old face does not show in a blank slot.
			iv.setImageDrawable(null);
		}
		return iv;
	}
}
