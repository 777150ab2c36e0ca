/*
 * Draws a list of text labels for a picker, showing the selected row in black on white and the
 * rest in white on transparent. It keeps two indexes: selectIndex for the highlighted row and
 * currentZcIndex, which stays -1 until set so that no row counts as current.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvivia.nanhang.R;
import com.xc.lib.layout.ViewHolder;

public class TimeSelectAdapter extends MyBaseAdapter<String> {
	private int selectIndex;
	private int currentZcIndex=-1;
	public TimeSelectAdapter(Context context) {
		super(context);

	}
	public void setCurrentZc(int zcIndex){
		this.currentZcIndex=zcIndex;
	}
	public int getCurrentZc(){
		return currentZcIndex;
	}
	/**
	 * Neither this setter nor setCurrentZc redraws the list; the caller has to trigger a refresh
	 * for the change to show.
	 */
	public void  setSelect(int index){
		this.selectIndex=index;
	}
	
	public int getSelect(){
		return selectIndex;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate(R.layout.timetablepop_item);
		}
		
		TextView tv_=ViewHolder.getView(convertView, R.id.tv_);
		// The text is reset on every bind so a recycled row drops any suffix left from its
		// previous position.
		tv_.setText(getDataAt(position));
		if(selectIndex==position){
			tv_.setTextColor(Color.BLACK);
			tv_.setBackgroundColor(Color.WHITE);
			// A selected row that is not the current one gets the "(非本周)" suffix. With select 3
			// and current 5 the label gains the suffix, and with select 5 it stays plain; while
			// currentZcIndex is -1 every selected row gets the suffix.
			if(currentZcIndex!=position){
				tv_.setText(getDataAt(position)+"(非本周)");
			}
			
		} else{
			tv_.setTextColor(Color.WHITE);
			tv_.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return convertView;
	}

}
