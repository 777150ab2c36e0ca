/*
 * Renders each news item in a list row with a title, issue date, read-count line and a thumbnail
 * loaded through the application's shared bitmap loader. Row views are built once per position and
 * kept in a map, so getView ignores convertView and returns the same view whenever that position
 * is drawn. Image URLs pass through getEncodeUrl, which percent-encodes only the part after the
 * last slash. Every image load uses one display config that shows the same placeholder while
 * loading and on failure.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.bean.TopNewsBean;
import com.xc.lib.layout.LayoutUtils;
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class HomeListViewAdapter extends BaseListAdapter<TopNewsBean> {
	private BitmapUtils loader;
	/**
	 * Holds one inflated row per list position for the adapter's lifetime; nothing here removes
	 * entries, so a position keeps showing the view first built for it.
	 */
	HashMap<Integer, View> map = new HashMap<Integer, View>();
	private BitmapDisplayConfig config;
	public HomeListViewAdapter(Context context, List<TopNewsBean> list) {
		super(context, list);
		// The context's application object must be App, or this cast throws.
		loader = ((App)context.getApplicationContext()).getLoader();
		config = getBitmapConfig();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if(map.get(position)==null){
			view = mInflater.inflate(R.layout.schoolnews_item,null);
			holder = new ViewHolder();
			holder.sch_news_head = (ImageView)view.findViewById(R.id.sch_news_head);
			holder.sch_news_title = (TextView)view.findViewById(R.id.sch_news_title);
			holder.sch_news_time = (TextView)view.findViewById(R.id.sch_news_time);
			holder.sch_news_liulannum = (TextView)view.findViewById(R.id.sch_news_liulannum);
			
			// Scaling and text sizes are applied only when a row is built, since a cached row
			// keeps them.
			LayoutUtils.rateScale(mContext, holder.sch_news_head, true);
			LayoutUtils.setTextSize(holder.sch_news_title, 27f);
			LayoutUtils.setTextSize(holder.sch_news_time, 23f);
			LayoutUtils.setTextSize(holder.sch_news_liulannum, 23f);
			
			map.put(position, view);
			view.setTag(holder);
		}else{
			view = map.get(position);
			holder = (ViewHolder)view.getTag();
		}
		TopNewsBean bean = getItem(position);
		holder.sch_news_title.setText(bean.getNewsTitle());
		loader.display(holder.sch_news_head, getEncodeUrl(bean.getNewsImg()), config);
		holder.sch_news_time.setText(bean.getIssuedate());
		holder.sch_news_liulannum.setText("阅读次数 : " + bean.getPoint());
		
		return view;
	}

	class ViewHolder{
		private ImageView sch_news_head;
		private TextView sch_news_title;
		private TextView sch_news_time;
		private TextView sch_news_liulannum;
		private LinearLayout schoolnews;
	}
	
	private BitmapDisplayConfig getBitmapConfig(){
     	BitmapDisplayConfig config = new BitmapDisplayConfig();
      	Drawable drawable = mContext.getResources().getDrawable(R.drawable.new_dealfult);
     	config.setLoadFailedDrawable(drawable);
    	config.setLoadingDrawable(drawable);
    	return config;
    }
	/**
	 * 将url最后一个"/"后面的字符按UTF-8编码
	 */
	public static String getEncodeUrl(String url) {
		if(TextUtils.isEmpty(url)){
			url = "";
		}else{
			// With no slash, lastIndexOf returns -1, so indexNum is 0 and the whole string is
			// encoded. For "img/new pic.jpg", indexNum is 4 and the result is "img/new+pic.jpg".
			int indexNum = url.lastIndexOf("/") + 1;
			try {
				url = url.substring(0, indexNum) + (URLEncoder.encode(url.substring(indexNum), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return url;
	}
}
