/*
 * Shows one row per XfLSbean record, with name, number, time and card balance. getView inflates
 * only when no row is recycled, and bindData looks each view up through the library ViewHolder
 * helper.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.XfLSbean;
import com.xc.lib.layout.ViewHolder;

import java.util.List;

public class XiaofeiJiluAdapter extends MyBaseAdapter<XfLSbean> {

    public XiaofeiJiluAdapter(Context context, List<XfLSbean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.xiaofei_item);
        }

        bindData(convertView, getDataAt(position));
        return convertView;
    }

    @Override
    public void bindData(View convertView, XfLSbean data) {
        TextView name = ViewHolder.getView(convertView, R.id.name);
        TextView number = ViewHolder.getView(convertView, R.id.number);
        TextView time = ViewHolder.getView(convertView, R.id.time);
        TextView balance = ViewHolder.getView(convertView, R.id.yu_e);//卡上剩余额
        name.setText(data.getChildName());
        number.setText(data.getExchangeNmber());
        time.setText(data.getExchangeTime());
        // The balance is joined after a fixed label, so whatever getCard_yu_e returns, including
        // null, is shown as text.
        balance.setText("卡上余额 : " + data.getCard_yu_e());
    }
}
