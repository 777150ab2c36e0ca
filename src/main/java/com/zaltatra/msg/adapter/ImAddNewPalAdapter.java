/*
 * Renders friend-request rows and turns agree or reject taps into callback calls. getView inflates
 * or reuses a row, and bindViewData decides for each item whether to show the two action buttons
 * or a status label. Buttons appear only for a request in state 1 that the signed-in account did
 * not send. A tap reaches the registered DealCallback with the item's user code and AGREE or
 * JUJUE; with no callback set, taps do nothing.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.global.ImApp;
import com.talvivia.nanhang.R;

import java.util.List;

public class ImAddNewPalAdapter extends ImMyBaseAdapter<ImFriendBeans>{

	public ImAddNewPalAdapter(Context mContext, List<ImFriendBeans> mLists) {
		super(mContext, mLists);
	}

	public static interface DealCallback{
		void deal(String userCode,int state);
	}
	
	/**
	 * These values are passed to DealCallback.deal and are also keys in getState.
	 */
	private static final int AGREE = 2;//已同意
	private static final int JUJUE = 3;//已拒绝
	private DealCallback callback;
	
	public void setCallback(DealCallback callback){
		this.callback=callback;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.im_addnewpal_item, null);
			holder=new ViewHolder();
			holder.imageView_head=(ImageView) convertView.findViewById(R.id.imageView_head);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.agree=(Button) convertView.findViewById(R.id.button_agree);
			holder.jujue=(Button) convertView.findViewById(R.id.button_jujue);
			holder.deallable=(TextView) convertView.findViewById(R.id.deal_lable);
			// The holder is stored as the tag so that a recycled row skips the findViewById
			// lookups in the else branch.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		bindViewData(position, holder);
		return convertView;
	}

	private void bindViewData(int position, ViewHolder holder) {
		// Requests whose applicant code equals the signed-in account id never get buttons. Only
		// other requests can be answered, and only while their deal state is 1.
		if(!mDatas.get(position).getApplyerCode().equals(ImApp.appData().getmAccount().getId())){
			int state = mDatas.get(position).getDealState();
			if(state==1){
				holder.agree.setVisibility(View.VISIBLE);
				holder.jujue.setVisibility(View.VISIBLE);
				// A fresh listener is created on each bind and carries the current position, so a
				// recycled row never reports the position of an item it showed earlier.
				holder.agree.setOnClickListener(new OnClickListener(position));
				holder.jujue.setOnClickListener(new OnClickListener(position));
				holder.deallable.setVisibility(View.GONE);
			}else{
				setDelaForState(holder,state);
			}
		}else{
			setDelaForState(holder,mDatas.get(position).getDealState());
		}
		holder.name.setText(mDatas.get(position).getUserName());
		holder.content.setText(mDatas.get(position).getSign());
		getLoader().display(holder.imageView_head, mDatas.get(position).getUserHead(), getLoaderConfig(60, 60));
	}
	
	/**
	 * Hides both buttons and shows the text from getState instead.
	 */
	private void setDelaForState(ViewHolder holder,int state){
		holder.agree.setVisibility(View.GONE);
		holder.jujue.setVisibility(View.GONE);
		holder.deallable.setVisibility(View.VISIBLE);
		holder.deallable.setText(getState(state));
	}

	class ViewHolder{
		ImageView imageView_head;
		TextView name,content,deallable;
		Button agree,jujue;
	}
	
	public class OnClickListener implements View.OnClickListener{
		int pos;
		
		public OnClickListener(int pos){
			this.pos=pos;
		}
		
		@Override
		public void onClick(View v) {
			// One listener class serves both buttons and tells them apart by view id. The callback
			// receives the row's user code, not its applicant code.
			String usercode=mDatas.get(pos).getUserCode();
			if(v.getId()==R.id.button_agree){
				if(callback!=null)callback.deal(usercode, AGREE);
			}else if(v.getId()==R.id.button_jujue){
				if(callback!=null)callback.deal(usercode, JUJUE);
			}
		}
	}
	
	/**
	 * Maps a deal state to its label text: 2 and 3 get their own texts, and 1 gets a third text.
	 * Any other state, such as 0, matches no case and returns the initial value of s.
	 */
	public String getState(int state){
		String s = "";
		switch (state) {
		case AGREE:
			s="同意";
			break;
		case JUJUE:
			s="拒绝";
			break;
		case 1:
			s="已添加";
			break;
		}
		return s;
	}
}
