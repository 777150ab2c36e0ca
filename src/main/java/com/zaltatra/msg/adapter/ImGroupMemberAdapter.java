/*
 * Lays out group members as tiles, followed by an add tile and, when allowed, a delete tile.
 * getCount adds those extra slots after the base count. getView uses the position and the delete
 * mode to decide whether to draw a member, the add tile or the delete tile. In delete mode only
 * members are shown, each with a delete button except the signed-in user's own tile, and a tap
 * goes to DeleteCallback with the position and the bean.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.utils.ImMultiGetUtils;
import com.talvivia.nanhang.R;
import com.xc.lib.layout.ViewHolder;
import com.xc.lib.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImGroupMemberAdapter extends BaseListAdapter<ImFriendBeans> {

	/**
	 * In delete mode only members are shown, each with its own delete button.
	 */
	private boolean isDeleteState=false;
	/**
	 * Controls whether the delete tile is offered at all.
	 */
	private boolean hasDelete=false;
	private BitmapUtils bu;
	private DeleteCallback callbcak;
	
	public static interface DeleteCallback{
		void delete(int pos ,ImFriendBeans delete);
	}
	
	public ImGroupMemberAdapter(Context mContext, List<ImFriendBeans> mLists) {
		super(mContext, mLists);
		bu = new BitmapUtils(mContext, ImApp.getmSdcardAppDir()+"/cache")
		.configDefaultLoadingImage(R.drawable.avatar_user).configDefaultLoadFailedImage(R.drawable.avatar_user);
	}

	// Extra slots after the members: "add" always, "delete" when deletion is allowed and not active
	@Override
	public int getCount() {
		// With 5 members and hasDelete set, this returns 7 outside delete mode: positions 0 to 4
		// are members, 5 is the add tile and 6 is the delete tile. In delete mode it returns 5,
		// and without hasDelete it returns 6. A null or empty list returns 0, which hides the add
		// tile too.
		if (mDatas != null&&mDatas.size()!=0) {
			if(hasDelete){
				if(!isDeleteState)
					return super.getCount()+2;
				else
					return super.getCount();
			}
			return super.getCount()+1;
		}
		return 0;
	}

	public void setDeleteCallback(DeleteCallback call){
		this.callbcak=call;
	}
	
	public void setHasDelete(boolean hasdelete){
		this.hasDelete=hasdelete;
	}
	
	public boolean isHasDelete(){
		return hasDelete;
	}
	
	public void setDeleteState(boolean ing){
		this.isDeleteState=ing;
	}

	public boolean isDeleteState(){
		return this.isDeleteState;
	}
	
	/**
	 * Removes the entry from the data list only and does not notify, so the caller must refresh
	 * the view afterwards.
	 */
	public void removie(int position){
		mDatas.remove(position);
	}

	public ArrayList<String> getAllUserCodes(){
		ArrayList<String> allcodes = new ArrayList<String>();
		int len = mDatas.size();
		for(int i=0;i<len;i++){
			allcodes.add(mDatas.get(i).getUserCode());
		}
		return allcodes;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.im_group_member_item,
					null);
		}

		// While the ImMultiGetUtils parent reports that it is measuring, the row is returned
		// without binding.
		if(parent instanceof ImMultiGetUtils&&((ImMultiGetUtils) parent).isOnmeasure())return convertView;
		
		ImageView imagehead= (ImageView) ViewHolder.getView(convertView, R.id.imagehead);
		TextView name = (TextView) ViewHolder.getView(convertView, R.id.name);
		View delete = ViewHolder.getView(convertView, R.id.delete);
		
		if(!isDeleteState){
			delete.setVisibility(View.GONE);
			// Positions at or beyond the base count are the extra tiles: one past the base count
			// is the delete tile, and a position equal to it is the add tile.
			if(position==super.getCount()+1){
				imagehead.setImageResource(R.drawable.im_group_delete);
				name.setText("");
			}else{
				if(position==super.getCount()){
					name.setText("");
					imagehead.setImageResource(R.drawable.im_group_add);
				}else{
					ImFriendBeans beans = mDatas.get(position);
					if(!TextUtils.isEmpty(beans.getUserName()))
						name.setText(""+beans.getUserName());
					else
						name.setText(beans.getUserCode());
					// The default head is set before loading starts, so a recycled tile does not
					// keep showing the previous member's avatar while the new one loads.
					imagehead.setImageResource(R.drawable.im_default_head);
					bu.display(imagehead, beans.getUserHead());
				}
			}
		}else{
			ImFriendBeans beans = mDatas.get(position);
			imagehead.setImageResource(R.drawable.im_default_head);
			if(!TextUtils.isEmpty(beans.getUserName()))
				name.setText(""+beans.getUserName());
			else
				name.setText(beans.getUserCode());
			bu.display(imagehead, beans.getUserHead());
			// The signed-in user's own tile gets no delete button.
			if(String.valueOf(ImApp.appData().getmAccount().getId()).equals(beans.getUserCode())){
				delete.setVisibility(View.GONE);
			}else{
				delete.setVisibility(View.VISIBLE);
				// Each bind creates a listener holding the current position, so after a removal
				// and refresh the buttons point to the shifted positions.
				delete.setOnClickListener(new DeleteOnclick(position));
			}
		}
		return convertView;
	}
	
	private class DeleteOnclick implements View.OnClickListener{

		int position;
		
		public DeleteOnclick(int position){
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			if(callbcak!=null)callbcak.delete(position, mDatas.get(position));
		}
	}

	/**
	 * Renames the entry whose user code matches the signed-in account id, then redraws the list.
	 * If no entry matches, only the redraw happens.
	 */
	public void updateMyName(String name) {
		ImFriendBeans bean = findDataByCode();
		if(bean!=null)
			bean.setUserName(name);
		notifyDataSetChanged();
	}

	private ImFriendBeans findDataByCode() {
		int len = super.getCount();
		for(int i=0;i<len;i++){
			ImFriendBeans bean = mDatas.get(i);
			if(String.valueOf(ImApp.appData().getmAccount().getId()).equals(bean.getUserCode())){
				return bean;
			}
		}
		return null;
	}

}
