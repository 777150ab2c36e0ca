/*
 * Backs a grid of chosen image paths plus one trailing "add" cell. The cell appears only while the
 * list holds fewer paths than ImConfig.SELECT_MAX_NUM, and positions past the list draw the add
 * icon.
 */
package com.zaltatra.msg.imageselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvivia.nanhang.R;

import java.util.List;

/**
 * The chosen image paths followed by an "add" cell while fewer than SELECT_MAX_NUM are chosen.
 */
public class ImAddImageGridAdapter extends BaseAdapter {
	private final Context context;
	private List<String> data;

	public ImAddImageGridAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws the grid.
	 */
	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = data == null ? 0 : data.size();
		// With a maximum of 9, 3 paths give 4 cells and 9 paths give 9; a null list gives the
		// single add cell.
		return size < ImConfig.SELECT_MAX_NUM ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		// The add cell's position returns null, so callers can tell it apart from a path.
		return data != null && position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// 100 dp in pixels; at density 2.0 a cell is 200 px square.
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (data != null && position < data.size()) {
			// The thumbnail is decoded from disk on every bind of a recycled cell.
			iv.setImageBitmap(ImAlbumHelper.thumbnail(data.get(position)));
		} else {
			iv.setImageResource(R.drawable.im_group_add);
		}
		return iv;
	}
}
