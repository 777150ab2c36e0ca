/*
 * Shows menu entries in grid cells, loading each icon from a URL through the application's shared
 * bitmap loader and adding a count badge when an entry has one. The constructor needs a Context
 * whose application object is App, because it casts getApplicationContext() to fetch that loader.
 * A single display config is built once and reused for every cell; it uses the same placeholder
 * for loading and failure. getView inflates only when no cell is recycled and hands the rest to
 * bindData.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.bean.MainMenuBeanResult;
import com.xc.lib.layout.ViewHolder;
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class SchoolSecondLevelAdapter extends MyBaseAdapter<MainMenuBeanResult> {
    private Context context;

    private BitmapUtils loader;
    private BitmapDisplayConfig config;


    public SchoolSecondLevelAdapter(Context context, List<MainMenuBeanResult> datas) {
        super(context, datas);
        this.context = context;

        // This cast throws ClassCastException if the application class is not App.
        loader = ((App) context.getApplicationContext()).getLoader();
        // Must follow the context assignment above, since getBitmapConfig reads that field.
        config = getBitmapConfig();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.loveschool_item);
        }

        bindData(convertView, getDataAt(position));
        return convertView;
    }

    @Override
    public void bindData(View convertView, MainMenuBeanResult data) {
        View imageview = ViewHolder.getView(convertView, R.id.imageview);
        View image_dian = ViewHolder.getView(convertView, R.id.image_dian);
        TextView lable = ViewHolder.getView(convertView, R.id.lable);
        TextView tv_dian = ViewHolder.getView(convertView, R.id.tv_dian);
        // Icons load through the shared loader using the one config built in the constructor,
        // rather than a new config per cell.
        loader.display(imageview, data.IconUrl, config);
        lable.setText(data.MenuName);
        // Both branches set visibility because cells are recycled; without the GONE branch a
        // reused cell would keep the previous entry's badge. For example, Corner 3 shows the badge
        // with "3", and Corner 0 hides both badge views.
        if (data.Corner != 0) {
            image_dian.setVisibility(View.VISIBLE);
            tv_dian.setVisibility(View.VISIBLE);
            // Appending "" makes the count text instead of a string resource id.
            tv_dian.setText(data.Corner + "");
        } else {
            image_dian.setVisibility(View.GONE);
            tv_dian.setVisibility(View.GONE);
        }
    }

    private BitmapDisplayConfig getBitmapConfig() {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        Drawable drawable = context.getResources().getDrawable(R.drawable.new_dealfult);
        config.setLoadFailedDrawable(drawable);
        // One drawable serves both states, so a failed load looks the same as one still in
        // progress.
        config.setLoadingDrawable(drawable);
        return config;
    }

    public static class shcoolGrid {
        public int image_rs;
        public int index;
        public String lable;
        public int tag;

        public shcoolGrid(int image_rs, int index, String lable, int tag) {
            super();
            this.image_rs = image_rs;
            this.index = index;
            this.lable = lable;
            this.tag = tag;
        }
    }


}
