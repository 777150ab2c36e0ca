/*
 * Shows handler persons for selection with name, organisation and a check icon. Selection is held
 * in select_state, a list of flags parallel to the data and built in the constructor from the ids
 * in initSelect. addSelect toggles one position, clearing the others first when single-select mode
 * is on, and getSelectBean returns the flagged beans in list order. addSelect does not notify the
 * list, so the caller must refresh it to update the icons.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.PersonHandleBean;

import java.util.ArrayList;
import java.util.List;

public class HandlePersonAdaper extends BaseListAdapter<PersonHandleBean> {

	private boolean isOneSelect = false;
	/**
	 * Parallel to mDatas by index and filled only by initSelect, so it matches the data as it
	 * stood at construction.
	 */
	private List<Boolean> select_state;
	List<String> initSelect;

	public HandlePersonAdaper(Context context, List<PersonHandleBean> list, List<String> initSelect) {
		super(context, list);
		this.initSelect = initSelect;
		initSelect();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.node_item, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.mName);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.mImageView);
			holder.mbumen = (TextView) convertView.findViewById(R.id.mbumen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the icon, so a recycled row always shows its own flag.
		boolean isSelect = select_state.get(position);
		if (isSelect) {
			holder.mImageView.setBackgroundResource(R.drawable.checkon);
		} else {
			holder.mImageView.setBackgroundResource(R.drawable.check);
		}

		PersonHandleBean bean = mDatas.get(position);
		holder.mName.setText(bean.getHandleName());
		holder.mbumen.setText("( " + bean.getZuzhijigou() + " )");

		return convertView;
	}

	/**
	 * Leaves position as the only true flag. It does nothing unless isOneSelect is on, and
	 * addSelect calls it only in that mode.
	 */
	private void setSelect(int position) {
		if (isOneSelect) {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				if (position == i) {
					select_state.set(i, true);
				} else {
					select_state.set(i, false);
				}
			}
		}
	}

	/**
	 * In single mode with flags [true,false,false], addSelect(2) gives [false,false,true], and a
	 * second addSelect(2) gives all false. In multi mode each call flips only that one flag.
	 */
	public void addSelect(int position) {
		if (isOneSelect) {
			boolean isSelect = select_state.get(position);
			if (isSelect) {
				select_state.set(position, false);
			} else {
				setSelect(position);
			}
		} else {
			boolean isSelect = select_state.get(position);
			if (isSelect) {
				select_state.set(position, false);
			} else {
				select_state.set(position, true);
			}
		}
	}

	/**
	 * Switching mode leaves existing flags as they are, so several may stay selected in single
	 * mode until an unselected position is picked.
	 */
	public void setIsOneSelect(boolean isOneSelect) {
		this.isOneSelect = isOneSelect;
	}

	public List<PersonHandleBean> getSelectBean() {
		int count = getCount();
		List<PersonHandleBean> selectData = new ArrayList<PersonHandleBean>();
		for (int i = 0; i < count; i++) {
			boolean isSelect = select_state.get(i);
			if (isSelect) {
				selectData.add(getItem(i));
			}
		}
		return selectData;
	}

	/**
	 * Reuses an existing list by clearing it, so it can be rebuilt in place with one flag per
	 * item.
	 */
	private void initSelect() {
		int count = getCount();
		if (select_state == null) {
			select_state = new ArrayList<Boolean>();
		} else {
			select_state.clear();
		}
		for (int i = 0; i < count; i++) {
			// With a null initSelect, every item starts unselected. Otherwise an item starts
			// selected when its getPersonHandleId is contained in initSelect, compared with
			// equals.
			if (initSelect == null) {
				select_state.add(false);
			} else {
				boolean isSelect = initSelect.contains(getItem(i).getPersonHandleId());
				select_state.add(isSelect);
			}
		}
	}

	class ViewHolder {
		ImageView mImageView;
		TextView mbumen;
		TextView mName;
	}
}
