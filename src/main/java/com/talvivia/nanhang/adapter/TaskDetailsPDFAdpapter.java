/*
 * Lists TaskSuggestion rows, each showing three text fields and a reformatted date, and can
 * collapse the list to its first row. isAll starts false, so getCount reports at most one row
 * until toggle or visOne(false) expands it. Both methods change the flag and call
 * notifyDataSetChanged so the list redraws at once.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.TaskSuggestion;
import com.talvivia.nanhang.utils.TimeUtils;

import java.util.List;

public class TaskDetailsPDFAdpapter extends BaseListAdapter<TaskSuggestion> {
    private boolean isAll = false;
    public TaskDetailsPDFAdpapter(Context context, List<TaskSuggestion> list) {
        super(context,list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.taskdetialspdf_item,
                    null);
            holder = new ViewHolder();
            holder.mTv_zhengwen = (TextView) convertView
                    .findViewById(R.id.tv_zhengwen);
            holder.mTv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.mTv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.mTv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        TaskSuggestion details = mDatas.get(position);
        holder.mTv_zhengwen.setText(details.getDealbumen());
        holder.mTv_content.setText(details.getYijianContent());
        holder.mTv_name.setText(details.getDealPerson());
        // The raw date passes through TimeUtils.changeYearMonth and then getYearMonth before
        // display.
        holder.mTv_time.setText(TimeUtils.getYearMonth(TimeUtils.changeYearMonth(details.getDealData())));
        return convertView;
    }
    @Override
    public int getCount() {
        int count = super.getCount();
        // Collapsed mode returns 1 only when there are items, so getView is never asked for a row
        // that does not exist. For example, 5 items gives 1 collapsed and 5 expanded, while 0
        // items gives 0 in both modes.
        return (isAll || count <= 0 ? super.getCount() : 1);
    }
    
    /**
     * The flag is the inverse of the argument: true collapses to one row, false shows them all.
     */
    public void visOne(boolean vis){
        isAll = !vis;
        notifyDataSetChanged();
    }
    
    /**
     * Each call flips between collapsed and expanded.
     */
    public void toggle(){
        isAll = !isAll;
        notifyDataSetChanged();
    }
    
    class ViewHolder {
        TextView mTv_zhengwen;
        TextView mTv_content;
        TextView mTv_name;
        TextView mTv_time;
    }
    
}
