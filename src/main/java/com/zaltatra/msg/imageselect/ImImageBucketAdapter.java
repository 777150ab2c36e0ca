/*
 * Builds album cells in code: a square cell shows the first image of a bucket as a thumbnail, with
 * the bucket name and image count beneath it.
 */
package com.zaltatra.msg.imageselect;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Album cells: the first image of the bucket with its name and image count.
 */
public class ImImageBucketAdapter extends BaseAdapter {
	private final Activity act;
	private final List<ImImageBucket> list;

	public ImImageBucketAdapter(Activity act, List<ImImageBucket> list) {
		this.act = act;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps the image at child 0 and the label at child 1, which the binding
		// below relies on.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(act);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			// 100 dp in pixels; at density 3.0 the thumbnail is 300 px square.
			int size = (int) (100 * act.getResources().getDisplayMetrics().density);
			ImageView iv = new ImageView(act);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(iv, new LinearLayout.LayoutParams(size, size));
			cell.addView(new TextView(act));
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		ImImageBucket bucket = list.get(position);
		((ImageView) cell.getChildAt(0)).setImageBitmap(bucket.imageList == null || bucket.imageList.isEmpty()
				? null : ImAlbumHelper.thumbnail(bucket.imageList.get(0).imagePath));
		((TextView) cell.getChildAt(1)).setText(bucket.bucketName + "(" + bucket.count + ")");
		return cell;
	}
}
