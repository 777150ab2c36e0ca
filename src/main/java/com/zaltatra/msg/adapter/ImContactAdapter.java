/*
 * Backs an expandable contact list in which friends are grouped through an ImAssortPinyinList.
 * sort feeds every friend into that list's hash list and orders the group keys with the Chinese
 * comparator. All group and child lookups then read from that same structure by index. setDatas
 * rebuilds it from a new list. A click anywhere in a child row is forwarded to the registered
 * OnChildClickListener as a child click.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.index.ImAssortPinyinList;
import com.zaltatra.msg.index.ImLanguageComparator_CN;
import com.talvivia.nanhang.R;
import com.xc.lib.layout.ViewHolder;
import com.xc.lib.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImContactAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ImFriendBeans> strList;
	private ExpandableListView.OnChildClickListener onchild;
	private BitmapUtils bu;
	/**
	 * This is the single grouping structure that every getter reads. It must be cleared before it
	 * is refilled, or friends would be added twice.
	 */
	private ImAssortPinyinList assort = new ImAssortPinyinList();
	private ImLanguageComparator_CN cnSort = new ImLanguageComparator_CN();

	public ImContactAdapter(Context context, List<ImFriendBeans> dataStr) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		strList = dataStr;
		if (dataStr == null) {
			dataStr = new ArrayList<ImFriendBeans>();
		}
		// Only a non-empty list is grouped here; otherwise nothing is added to the hash list.
		if (dataStr != null && dataStr.size() != 0) {
			sort();
		}
	}

	public void setOnChildClickListener(ExpandableListView.OnChildClickListener onchild) {
		this.onchild = onchild;
	}

	/**
	 * Clears the old grouping first, because sort only adds, then regroups and tells the list to
	 * redraw. datas must not be null, since sort iterates over it.
	 */
	public void setDatas(List<ImFriendBeans> datas){
		assort.getHashList().clear();
		this.strList = datas;
		sort();
		notifyDataSetChanged();
	}
	
	/**
	 * Each friend is added in list order. The hash list then reorders its group keys with cnSort,
	 * so the group indexes used by the getters follow that key order.
	 */
	private void sort() {
		for (ImFriendBeans str : strList) {
			assort.getHashList().add(str);
		}
		assort.getHashList().sortKeyComparator(cnSort);

		int length = assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			Collections.sort(convert(assort.getHashList().getValueListIndex(i)), cnSort);
		}
	}
	
	/**
	 * Builds a new list holding the beans' user names in the same order; the bean list itself is
	 * left unchanged.
	 */
	public List<String> convert(List<ImFriendBeans> bean){
		List<String> keys = new ArrayList<String>();
		for(int i=0;i<bean.size();i++){
			keys.add(bean.get(i).getUserName());
		}
		return keys;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the grouped hash list by group and child, not by the order of the original
		// strList.
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}
	
	public ImFriendBeans getChildAt(int groupPosition, int childPosition){
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Child ids are positions within their group, so the same id appears in different groups.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = inflater.inflate(R.layout.im_contact_item1, null);
		}
		ImFriendBeans friend = assort.getHashList().getValueIndex(groupPosition, childPosition);

		TextView name = (TextView) ViewHolder.getView(v, R.id.name);
		TextView info = (TextView) ViewHolder.getView(v, R.id.msg);
		ImageView head = (ImageView) ViewHolder.getView(v, R.id.head);
		
		name.setText(friend.getUserName());

		// A new listener is made on each bind and holds this row's positions. setClick attaches it
		// to every descendant as well, so a tap on the name or the avatar still reaches the row
		// handler.
		setClick(v, new ChildOnclick(groupPosition, childPosition, v));
		return v;
	}

	// Applies the listener to the view and all of its descendants
	private void setClick(View v, View.OnClickListener click) {
		if(v instanceof ViewGroup){
			int len = ((ViewGroup) v).getChildCount();
			for(int i=0;i<len;i++){
				setClick(((ViewGroup) v).getChildAt(i),click);
			}
		}
		
		v.setOnClickListener(click);
	}
	/**
	 * Forwards a row click to the outer listener with a null parent view, and passes the child
	 * position as the id, matching getChildId.
	 */
	class ChildOnclick implements View.OnClickListener{

		int group,child;
		View contentView;
		public ChildOnclick(int groupPosition, int childPosition,View v) {
			group=groupPosition;
			child=childPosition;
			contentView=v;
		}
		
		@Override
		public void onClick(View v) {
			if(onchild!=null){
				onchild.onChildClick(null, contentView, group, child, child);
			}
		}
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
			// A clickable header consumes its own touches.
			v.setClickable(true);
		}
		TextView textView = (TextView) ViewHolder.getView(v, R.id.name);
		// The header text is whatever getFirstChar returns for the first member's name, so every
		// group needs at least one child.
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

	/**
	 * Returns the live grouping object rather than a copy, so any changes made through it appear
	 * on the next refresh.
	 */
	public ImAssortPinyinList getAssort() {
		return assort;
	}

}
