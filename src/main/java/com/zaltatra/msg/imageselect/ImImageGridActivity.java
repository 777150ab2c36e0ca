/*
 * Shows the images of one album in a grid and toggles their selection in the shared list
 * ImConfig.drr. Each item's isSelected flag is first rebuilt from that list. A tap adds or removes
 * the item's path, refusing to add past SELECT_MAX_NUM. The title bar's right button only closes
 * the screen, and callers read the choices from ImConfig.drr.
 */
package com.zaltatra.msg.imageselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;

import java.util.List;

/**
 * The images of one album; tapping an image selects or unselects it in ImConfig.drr (at most
 * SELECT_MAX_NUM), "完成" returns.
 */
public class ImImageGridActivity extends Activity implements AdapterView.OnItemClickListener {
	private List<ImImageItem> list;
	private BaseAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_photogridactivity);
		initTitleBar();
		// The album's items arrive as a serializable intent extra under the key defined by
		// ImPhotoGridActivity.
		list = (List<ImImageItem>) getIntent().getSerializableExtra(ImPhotoGridActivity.EXTRA_IMAGE_LIST);
		// Flags are recomputed from the shared path list, since it may have changed on other
		// screens.
		for (ImImageItem item : list) {
			item.isSelected = ImConfig.drr.contains(item.imagePath);
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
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
				ImageView iv = (ImageView) convertView;
				if (iv == null) {
					iv = new ImageView(ImImageGridActivity.this);
					int size = (int) (100 * getResources().getDisplayMetrics().density);
					iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The padding leaves a band around the image where the selection background
					// shows as a border.
					iv.setPadding(6, 6, 6, 6);
				}
				ImImageItem item = list.get(position);
				iv.setImageBitmap(ImAlbumHelper.thumbnail(item.imagePath));
				// Selected items get an opaque blue border; others get a transparent background.
				iv.setBackgroundColor(item.isSelected ? 0xFF2196F3 : 0);
				return iv;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 0, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_color);
		titleBar.setLeftText("");
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftDrawable(R.drawable.im_back_arrow);
		titleBar.setTitleName("选择照片");
		titleBar.setRightButtonTxt("完成");
		// Nothing is returned with the finish; the selection already lives in ImConfig.drr.
		titleBar.setRightCallback(new Callback<Object>() {
			@Override
			public void onSuccess(Object data) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImImageItem item = list.get(position);
		// A selected item is always removed. An unselected one is added only below the limit; at
		// the limit the tap changes nothing.
		if (item.isSelected) {
			ImConfig.drr.remove(item.imagePath);
			item.isSelected = false;
		} else if (ImConfig.drr.size() < ImConfig.SELECT_MAX_NUM) {
			ImConfig.drr.add(item.imagePath);
			item.isSelected = true;
		}
		// Redraws the whole grid so the changed border appears.
		adapter.notifyDataSetChanged();
	}
}
