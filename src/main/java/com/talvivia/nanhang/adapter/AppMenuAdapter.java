/*
 * Shows app menu entries as rows with a round icon and a name. Icons are fetched by the App's
 * BitmapUtils loader using one display config, built in the constructor, that shows the same
 * placeholder while loading and on failure. Each icon URL first passes through getEncodeUrl, which
 * URL-encodes only its file-name part.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.bean.AppMenuBean;
import com.xc.lib.view.CircleImageView;
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AppMenuAdapter extends BaseListAdapter<AppMenuBean> {

	private BitmapUtils loader;
	private Context context;
	private BitmapDisplayConfig config;

	public AppMenuAdapter(Context context, List<AppMenuBean> list) {
		super(context, list);
		this.context = context;
		// The application object must be an App, or this cast throws; the loader is taken from it,
		// not created here.
		loader = ((App) context.getApplicationContext()).getLoader();
		config = getBitmapConfig();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.appmenu_item, null);
			holder = new ViewHolder();
			holder.img = (CircleImageView) convertView.findViewById(R.id.img);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppMenuBean meau = mDatas.get(position);

		// The arc colour is set to transparent on every bind, so a recycled view gets the same
		// border as a new one.
		holder.img.setArcColor(context.getResources().getColor(R.color.transparent));

		loader.display(holder.img, getEncodeUrl(meau.getAppMenuICO()), config);
		String name = meau.getAppMenuName();
		holder.textView.setText(name);

		meau.getAppMenuURL();

		return convertView;
	}

	class ViewHolder {
		CircleImageView img;
		TextView textView;
	}

	private BitmapDisplayConfig getBitmapConfig() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// Reads mContext from the base class. One drawable object backs both the loading and the
		// failed state.
		Drawable dr = mContext.getResources().getDrawable(R.drawable.new_dealfult);
		config.setLoadFailedDrawable(dr);
		config.setLoadingDrawable(dr);
		return config;
	}

	/**
	 * URL-encodes the last path segment of the given url.
	 */
	public static String getEncodeUrl(String url) {
		// A null or empty url returns this empty string.
		String upicUrl = "";
		if (TextUtils.isEmpty(url)) {
			return upicUrl;
		} else {
			// lastIndex points just past the last slash, so for a/b/c d.png only c d.png is
			// encoded, giving a/b/c+d.png. With no slash, lastIndex is 0 and the whole string is
			// encoded.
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
}
