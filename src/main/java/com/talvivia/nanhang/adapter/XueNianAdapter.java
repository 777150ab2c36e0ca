/*
 * Lists terms for a picker and highlights the row at selectIndex. Each term name is relabelled by
 * cutting its last two characters and adding a first- or second-term marker. selectIndex starts at
 * 0, so the first row is highlighted until setSelect is called, and setSelect does not redraw the
 * list. getTNianBean picks the current term from whatever list it is given.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.XueNianBean;

import java.util.List;

public class XueNianAdapter extends BaseListAdapter<XueNianBean> {
    private int selectIndex;

    public XueNianAdapter(Context context, List<XueNianBean> list) {
        super(context, list);
    }

    public void setSelect(int index) {
        this.selectIndex = index;
    }

    public int getSelect() {
        return selectIndex;
    }

    /**
     * Returns the first bean whose getNowXueQi text contains "1", or null if none does or the list
     * is empty.
     */
    public XueNianBean getTNianBean(List<XueNianBean> beans) {
        XueNianBean bean = null;

        for (int i = 0, len = beans.size(); i < len; i++) {
            if (beans.get(i).getNowXueQi().contains("1")) {
                bean = beans.get(i);
                break;
            }
        }

        return bean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.timetablepop_item,
                    null);
            holder = new ViewHolder();
            holder.tv_ = (TextView) convertView.findViewById(R.id.tv_);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        XueNianBean bean = mDatas.get(position);
        String name = bean.getXueQiName();

        // A name ending in "1" gets "(上学期)"; any other ending gets "(下学期)".
        String term = bean.getXueQiName().endsWith("1") ? "(上学期)" : "(下学期)";
        // Drops the last two characters before adding the marker, so "2019-2020-1" becomes
        // "2019-2020(上学期)". A name shorter than two characters makes subSequence throw.
        holder.tv_.setText(name.subSequence(0, name.length() - 2) + term);
        // Colours are set in both branches so a recycled row does not keep an old highlight.
        if (selectIndex == position) {
            holder.tv_.setTextColor(Color.BLACK);
            holder.tv_.setBackgroundColor(Color.WHITE);
        } else {
            holder.tv_.setTextColor(Color.WHITE);
            holder.tv_.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_;
    }
}
