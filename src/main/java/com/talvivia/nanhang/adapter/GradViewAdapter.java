/*
 * Fills the home grid with menu entries: an icon loaded through the App's BitmapUtils loader, the
 * menu name, and a badge with the count when Corner is non-zero. Instead of reusing the
 * convertView the grid passes in, it keeps one view per position in map and returns that same view
 * on later calls. setType only changes text colour, and only when it is -1 for rows bound after
 * the call.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.bean.MainMenuBeanResult;
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class GradViewAdapter extends MyBaseAdapter<MainMenuBeanResult> {

	// item views cached per position
	HashMap<Integer, View> map = new HashMap<Integer, View>();
	private LayoutInflater inflater;

	private BitmapUtils loader;
	private BitmapDisplayConfig config;
	private int type;

	public GradViewAdapter(Context context, List<MainMenuBeanResult> list) {
		super(context, list);
		// context is not declared in this class, so this sets the base class field;
		// getBitmapConfig below reads it, so this assignment must come first.
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// As in the other adapters, the application object must be an App, or this cast throws.
		loader = ((App) context.getApplicationContext()).getLoader();
		config = getBitmapConfig();
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The cache is keyed by position, not by convertView. A position seen before gets its
		// stored view back; a new position always inflates a fresh view.
		if (map.get(position) == null) {
			// Passing parent with false gives the root layout params from the grid without
			// attaching it.
			convertView = inflater.inflate(R.layout.home_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.homeimage);
			holder.image_dian = (ImageView) convertView.findViewById(R.id.home_dian);
			holder.text = (TextView) convertView.findViewById(R.id.home_lable);
			holder.tv_dian = (TextView) convertView.findViewById(R.id.tv_homedian);
			holder.itemLayout = convertView.findViewById(R.id.bg);
			map.put(position, convertView);
			convertView.setTag(holder);
		} else {
			convertView = map.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		MainMenuBeanResult item = getDataAt(position);
		holder.isOpenedToUser = true;
		holder.position = position;
		// UseTarget must be a decimal integer string; Integer.parseInt throws
		// NumberFormatException otherwise, including for null.
		holder.tag = Integer.parseInt(item.UseTarget);
		// Resource 0 removes any background from the bg view on each bind.
		holder.itemLayout.setBackgroundResource(0);

		loader.display(holder.img, getEncodeUrl(item.IconUrl), config);

		holder.text.setText(item.MenuName);

		// A Corner of 3 shows the dot with the text 3; a Corner of 0 hides both.
		if (item.Corner != 0) {
			holder.image_dian.setVisibility(View.VISIBLE);
			holder.tv_dian.setVisibility(View.VISIBLE);
			holder.tv_dian.setText(item.Corner + "");
		} else {
			holder.image_dian.setVisibility(View.GONE);
			holder.tv_dian.setVisibility(View.GONE);
		}
		// Only -1 sets black; other values leave the colour as it was, so a cached view that was
		// made black stays black.
		if (type == -1) {
			holder.text.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	private BitmapDisplayConfig getBitmapConfig() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		Drawable dr = context.getResources().getDrawable(R.drawable.new_dealfult);
		config.setLoadFailedDrawable(dr);
		config.setLoadingDrawable(dr);
		return config;
	}

	/**
	 * URL-encodes the last path segment of the given url.
	 */
	public static String getEncodeUrl(String url) {
		// A null or empty url returns an empty string. Otherwise only the part after the last
		// slash is encoded, so x/y/a b.png becomes x/y/a+b.png, and the raw url is returned if
		// encoding fails.
		String upicUrl = "";
		if (TextUtils.isEmpty(url)) {
			return upicUrl;
		} else {
			int lastIndex = url.lastIndexOf("/") + 1;
			String fileName = url.substring(lastIndex);
			try {
				upicUrl = url.substring(0, lastIndex) + URLEncoder.encode(fileName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				upicUrl = url;
			}
			return upicUrl;
		}
	}

	public class ViewHolder {
		public ImageView img;
		public ImageView image_dian; // 小红点图标
		public TextView tv_dian; // 小红点数字

		public TextView text;
		public View itemLayout;

		public int position;
		public boolean isOpenedToUser;
		public int tag;
		public int index;
	}

}
