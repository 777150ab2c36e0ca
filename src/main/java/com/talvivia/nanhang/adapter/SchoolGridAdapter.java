/*
 * Shows grid cells of a local image resource and a label, taken from LoveSchoolItem values.
 * getView inflates a cell only when none is recycled and leaves all filling to bindData. bindData
 * looks its views up through the library ViewHolder helper rather than a per-adapter holder class.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvivia.nanhang.R;
import com.xc.lib.layout.ViewHolder;

import java.util.List;

public class SchoolGridAdapter extends MyBaseAdapter<SchoolGridAdapter.LoveSchoolItem> {

    public SchoolGridAdapter(Context context, List<LoveSchoolItem> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // inflate and getDataAt are inherited from MyBaseAdapter.
            convertView = inflate(R.layout.loveschool_item);
        }
        bindData(convertView, getDataAt(position));
        return convertView;
    }

    @Override
    public void bindData(View convertView, LoveSchoolItem data) {
        View imageview = ViewHolder.getView(convertView, R.id.imageview);
        TextView lable = ViewHolder.getView(convertView, R.id.lable);

        // image_rs must be a drawable resource id; it is applied as the background, so the
        // imageview id can sit on any View type.
        imageview.setBackgroundResource(data.image_rs);
        lable.setText(data.lable);

    }

    /**
     * Plain value type with public fields; the constructor simply copies its three arguments.
     */
    public static class LoveSchoolItem {
        public int image_rs;
        public String lable;
        public int tag;

        public LoveSchoolItem(int image_rs, String lable, int tag) {
            super();
            this.image_rs = image_rs;
            this.lable = lable;
            this.tag = tag;
        }
    }
}
