/*
 * Backs a selectable contact picker, grouped like the plain contact list, with one checkbox per
 * friend. sort fills the ImAssortPinyinList grouping and builds isChecks, a grid of booleans with
 * the same group and child shape, all false. getChildView writes checkbox changes into that grid,
 * and getSelectBeans reads it back through the same indexes. getNewSelectUserCodes drops any codes
 * listed in enableUsers, whose rows are shown checked and locked. The signed-in user's own row has
 * its checkbox hidden and its flag reset each time it is bound.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.index.ImAssortPinyinList;
import com.zaltatra.msg.index.ImLanguageComparator_CN;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.xc.lib.layout.ViewHolder;
import com.xc.lib.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImGroupChatAdapter  extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ImFriendBeans> strList;
	private ExpandableListView.OnChildClickListener onchild;
	private ImAssortPinyinList assort = new ImAssortPinyinList();
	/**
	 * Selection flags are indexed [group][child] like the hash list. The two must keep the same
	 * shape, or getSelectBeans returns the wrong friends.
	 */
	private List<List<Boolean>> isChecks;
	private BitmapUtils bu;
	/**
	 * Read at bind time; setCheckEnable does not refresh the list, so rows change only when they
	 * are next bound.
	 */
	private boolean isCheckState = false;
	private ImLanguageComparator_CN cnSort = new ImLanguageComparator_CN();
	/**
	 * User codes that are already chosen. Their rows are shown checked and disabled, and
	 * getNewSelectUserCodes leaves them out.
	 */
	private List<String> enableUsers;

	public ImGroupChatAdapter(Context context, List<ImFriendBeans> dataStr) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		strList = dataStr;
		// Avatars are cached under the download directory and show the default user avatar while
		// loading and on failure.
		bu = new BitmapUtils(context, App.getmSdcardDownloadDir()+"/cache")
		.configDefaultLoadingImage(R.drawable.avatar_user).configDefaultLoadFailedImage(R.drawable.avatar_user);
		// A null list is replaced with an empty one so that sort can iterate over it.
		if (dataStr == null) {
			strList = new ArrayList<ImFriendBeans>();
		}
		sort();
	}

	public void setOnChildClickListener(ExpandableListView.OnChildClickListener onchild) {
		this.onchild = onchild;
	}

	public void setCheckEnable(boolean enable) {
		this.isCheckState = enable;
	}

	/**
	 * Clears the old grouping first, because sort only adds, then regroups. The rebuild resets
	 * every selection flag to false.
	 */
	public void setDatas(List<ImFriendBeans> datas){
		assort.getHashList().clear();
		this.strList = datas;
		sort();
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the list without refreshing the view; rows pick it up when they are next bound.
	 */
	public void setEnableUser(List<String> enableusers){
		this.enableUsers = enableusers;
	}
	
	private void sort() {
		if (isChecks != null) {
			isChecks.clear();
		}
		for (ImFriendBeans str : strList) {
			assort.getHashList().add(str);
		}
		assort.getHashList().sortKeyComparator(cnSort);
		// The grid is rebuilt after the key sort, with one false per child, so its group sizes
		// match the hash list. For example, groups of 3 friends and 1 friend give
		// [[false,false,false],[false]].
		isChecks = new ArrayList<List<Boolean>>();
		int length = assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			List<ImFriendBeans> bean = assort.getHashList().getValueListIndex(i);
			Collections.sort(convert(bean), cnSort);
			int len = bean.size();
			List<Boolean> listchild = new ArrayList<Boolean>();
			for (int j = 0; j < len; j++) {
				listchild.add(false);
			}
			isChecks.add(listchild);
		}
	}
	
	/**
	 * Keeps the codes of selected beans that are not in enableUsers. For example, selecting A, B
	 * and C with enableUsers set to [B] returns [A, C]. enableUsers must be set before this runs,
	 * because contains is called on it.
	 */
	public ArrayList<String> getNewSelectUserCodes(){
		List<ImFriendBeans> datas = getSelectBeans();
		ArrayList<String> newselect = new ArrayList<String>();
		int len= datas.size();
		for(int i=0;i<len;i++){
			if(!enableUsers.contains(datas.get(i).getUserCode())){
				newselect.add(datas.get(i).getUserCode());
			}
		}
		return newselect;
	}
	
	public List<String> convert(List<ImFriendBeans> bean){
		List<String> keys = new ArrayList<String>();
		for(int i=0;i<bean.size();i++){
			keys.add(bean.get(i).getUserName());
		}
		return keys;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}
	
	public ImFriendBeans getChildAt(int groupPosition, int childPosition){
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = inflater.inflate(R.layout.im_group_chat_list_item, null);
		}
		ImFriendBeans friend = assort.getHashList().getValueIndex(groupPosition, childPosition);

		TextView name = (TextView) ViewHolder.getView(v, R.id.name);
		ImageView head = (ImageView) ViewHolder.getView(v, R.id.head);
		CheckBox check = (CheckBox) ViewHolder.getView(v, R.id.checkbox);
		name.setText(friend.getUserName());
		if(isCheckState){
			check.setVisibility(View.VISIBLE);
			final int group = groupPosition;
			final int child = childPosition;
			// The listener is replaced before setChecked runs below. As a result, the programmatic
			// check writes into this row's own slot, not into the slot of the item a recycled row
			// showed before.
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					isChecks.get(group).set(child, isChecked);
				}
			});
			if(enableUsers!=null){
				// Locked rows are forced to checked, and through the new listener their flag also
				// becomes true; getNewSelectUserCodes filters them out again.
				if(enableUsers.contains(friend.getUserCode())){
					check.setEnabled(false);
					check.setChecked(true);
				}else{
					check.setEnabled(true);
					check.setChecked(isChecks.get(group).get(child));
				}
			}else{
				check.setEnabled(true);
				check.setChecked(isChecks.get(group).get(child));
			}
			
		}else{
			check.setVisibility(View.GONE);
		}
		
		// Runs after the checkbox setup, so it overrides any checked state on the signed-in user's
		// own row and clears its flag.
		if(isSelf(friend.getUserCode())){
			check.setVisibility(View.GONE);
			isChecks.get(groupPosition).set(childPosition,false);
		}
		
		bu.display(head, friend.getUserHead());
		return v;
	}

	public boolean isSelf(String userCode){
		// The account id is converted to a string before the comparison, so a null user code gives
		// false.
		return String.valueOf(ImApp.appData().getmAccount().getId()).equals(userCode);
	}
	
	/**
	 * Flips only the stored flag; the checkbox reflects the change when the row is next bound.
	 */
	public void changeCheck(int group,int child){
		isChecks.get(group).set(child, !isChecks.get(group).get(child));
	}
	
	/**
	 * Collects friends in group order, then child order, mapping each true flag at [i][j] to the
	 * hash list entry at the same indexes.
	 */
	public List<ImFriendBeans> getSelectBeans(){
		List<ImFriendBeans> beans = new ArrayList<ImFriendBeans>();
		int grouplen = isChecks.size();
		for (int i = 0; i < grouplen; i++) {
			int childlen = isChecks.get(i).size();
			for (int j = 0; j < childlen; j++) {
				if (isChecks.get(i).get(j)) {
					beans.add(assort.getHashList().getValueIndex(i, j));
				}
			}
		}
		return beans;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = inflater.inflate(R.layout.im_child_contact_item, null);
			v.setClickable(true);
		}
		TextView textView = (TextView) ViewHolder.getView(v, R.id.name);
		// The header text comes from getFirstChar applied to the first member's name, so each
		// group must have at least one child.
		textView.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0).getUserName()));
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public ImAssortPinyinList getAssort() {
		return assort;
	}

}
