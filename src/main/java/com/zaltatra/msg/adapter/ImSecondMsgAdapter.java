/*
 * Binds ImSystemMessage rows into recycled list item views. getView inflates im_msg_item only when
 * no view is recycled, caches its child views in a ViewHolder stored as the view's tag, then
 * bindViewData fills the title, content, formatted time and icon for the row's position. Icons
 * load through a BitmapUtils cache under the app's sdcard directory, with sys_notice shown while
 * loading, on failure, or when the message has no icon URL. Once a SwipeListView has been set,
 * each row's delete view closes and dismisses that row.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.msg.been.ImSystemMessage;
import com.zaltatra.msg.weight.SwipeListView;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.xc.lib.xutils.BitmapUtils;

import java.util.List;

public class ImSecondMsgAdapter extends BaseListAdapter<ImSystemMessage> {

    /**
     * Stays null until setSwipeListView is called; while null, rows get no delete listener.
     */
    private SwipeListView swipelistview;

    public ImSecondMsgAdapter(Context context, List<ImSystemMessage> datas) {
        super(context, datas);
    }

    /**
     * Field initializers run after the super(context, datas) call returns, so mContext here holds
     * whatever the base constructor set.
     */
    private BitmapUtils bitmapUtils = new BitmapUtils(mContext, App.getmSdcardAppDir() + "/cache")
            .configDefaultLoadingImage(R.drawable.sys_notice)
            .configDefaultLoadFailedImage(R.drawable.sys_notice);

    public void setSwipeListView(SwipeListView swipelistview){
        this.swipelistview = swipelistview;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_msg_item, null);
            holder = new ViewHolder();
            holder.picImageView = (ImageView) convertView.findViewById(R.id.msgItemIcon);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            holder.newMsgicon = convertView
                    .findViewById(R.id.msgItemNew);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.content);
            holder.delete = convertView.findViewById(R.id.delete);

            // These defaults are applied only when the view is first created; bindViewData never
            // touches newMsgicon, so every row keeps it hidden.
            holder.picImageView.setImageResource(R.drawable.sys_notice);
            holder.newMsgicon.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindViewData(position, holder);

        // The listener is attached only if setSwipeListView ran before this row was bound, so call
        // it before the list first renders.
        if(swipelistview!=null){
            // A fresh listener replaces the old one on every bind, so a recycled view always
            // dismisses the position it currently shows.
            final int index = position;
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the row's open swipe animation before dismissing it at the same
                    // index.
                    swipelistview.closeAnimate(index);
                    swipelistview.dismiss(v,index);
                }
            });
        }

        return convertView;
    }

    private void bindViewData(int position, ViewHolder holder) {
        ImSystemMessage msg = mDatas.get(position);
        holder.nameTextView.setText(msg.getTitle());
        // Null and empty URLs both fall to the default drawable, which also clears a bitmap left
        // by the row this view showed before.
        if (!TextUtils.isEmpty(msg.getIconUrl())) {
            bitmapUtils.display(holder.picImageView, msg.getIconUrl());
        } else {
            holder.picImageView.setImageResource(R.drawable.sys_notice);
        }
        holder.contentTextView.setText(msg.getContent());
        holder.timeTextView.setText(DateUtil.format_1(msg.getCreateTime()));

    }

    class ViewHolder {
        TextView nameTextView, contentTextView, timeTextView;
        ImageView picImageView,iconImageView;
        View newMsgicon,delete;
    }

}
