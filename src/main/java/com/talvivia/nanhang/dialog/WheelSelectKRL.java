/*
 * Bottom dialog with two wheel pickers, one over day periods and one over capacity ranges, where
 * num chooses which wheel shows. A num of 1 hides the capacity wheel and a num of 2 hides the
 * period wheel. onChanged records each wheel's latest index in selectIndex. The sure button
 * dismisses the dialog, then sends the label of the visible wheel's choice to the callback given
 * to show(Callback). Only the two-argument constructor builds the views and listeners.
 */
package com.talvivia.nanhang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zaltatra.commonlib.common.Callback;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.widget.scrollwheel.ArrayWheelAdapter;
import com.talvivia.nanhang.widget.scrollwheel.WheelView;

public class WheelSelectKRL extends Dialog implements WheelView.OnWheelChangedListener, View.OnClickListener{
	
	private String[] days = new String[] {"allday-全天","am-上午",
		"pm-下午","night-晚上"};
	
	private String[] mins = new String[] {"小于30人","大于30人",
		"25到55人"};
	
	/**
	 * Index 0 is the period wheel and index 1 the capacity wheel; both start at 0, matching
	 * setCurrentItem(0).
	 */
	private int[] selectIndex = new int[2];
	
	/**
	 * 1 selects a period, 2 selects a capacity; any other value shows both wheels, and setInfo
	 * then reports nothing.
	 */
	private int num;
	
	private Callback<String> callback;
	
	String selectedText;
	WheelView kongdang;
	WheelView RongLi;
	
	
	public WheelSelectKRL(Context context) {
		super(context);
	}
	
	public WheelSelectKRL(Context context,int num) {
		super(context, R.style.MyDialog);
		this.num = num;
		initViews();
	}
	
	private void initViews(){
		setContentView(R.layout.time_select2);
		findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        kongdang = (WheelView) findViewById(R.id.day_wheel);
        RongLi = (WheelView) findViewById(R.id.min_wheel);
        kongdang.setBackgroundResource(0);
        RongLi.setBackgroundResource(0);
        
        kongdang.setAdapter(new ArrayWheelAdapter<String>(days));

        kongdang.setVisibleItems(3);//设置显示行数
        kongdang.setCyclic(false);

        kongdang.setCurrentItem(0);//初始化时显示的数据
        
        RongLi.setAdapter(new ArrayWheelAdapter<String>(mins));

        RongLi.setVisibleItems(3);//设置显示行数
        RongLi.setCyclic(false);
      //先将所有选中项还原到初始位置。
        RongLi.setCurrentItem(0);//初始化时显示的数据
        
		// Hiding the other wheel means setInfo reads only the index of the visible one.
		if(num == 1){
			RongLi.setVisibility(View.GONE);
		}else if(num == 2){
			kongdang.setVisibility(View.GONE);
		}
        kongdang.addChangingListener(this);
        RongLi.addChangingListener(this);

        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        setParams();
	}

	private void setParams(){
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        // Sets the window width to the display width in pixels.
        lay.width = getContext().getResources().getDisplayMetrics().widthPixels;
    }
	
	/**
	 * Stores the callback used when sure is pressed, then shows the dialog.
	 */
	public void show(Callback<String> callback){
        this.callback = callback;
        show();
    }

    @Override
    public void show() {
        super.show();
    }
	
	@Override 
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Both wheels share this listener, so the view id tells which slot to update.
		int id = wheel.getId();
		switch(id){
		case R.id.day_wheel:
			selectIndex[0] = newValue;
			break;
		case R.id.min_wheel:
			selectIndex[1] = newValue;
			break;
		}
	}
	
 
	
	private void setInfo(){
		 if(num == 1){
			 // Example: with the period wheel moved to index 1, selectIndex[0] is 1 and "am-上午" is
			 // sent.
			 selectedText = days[selectIndex[0]];
			 if(callback != null){
					callback.onSuccess(selectedText);
			}
		}else if(num == 2){
			selectedText = mins[selectIndex[1]];
			if(callback != null){
				callback.onSuccess(selectedText);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.sure:
			// Dismisses before reporting; cancel only dismisses and does not call the callback.
			dismiss();
			setInfo();
			break;
		default:
			break;
		}
	}
	
}
