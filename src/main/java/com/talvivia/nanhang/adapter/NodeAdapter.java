/*
 * Shows NodeBean names with a check image and tracks selection in select_state, a list of booleans
 * kept parallel to the data. setDatas resets that list to all false for the new data. addSelect
 * toggles one entry, either alone in single-select mode or on its own otherwise. getSelectBean
 * returns the first selected bean, or null when none is selected.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.ui.adapter.BaseListAdapter;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.bean.NodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点数据adapter
 */
public class NodeAdapter extends BaseListAdapter<NodeBean> {
    /**
     * Created only in setDatas or initSelect, so getView, addSelect and getSelectBean need
     * setDatas to have run for the current data.
     */
    private List<Boolean> select_state;
    private boolean isOneSelect = false;
    private String initSelect;

	public NodeAdapter(Context context, List<NodeBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.node_item, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.mName);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.mImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image follows select_state, so after addSelect the list must be redrawn before the
        // check changes.
        if (select_state.get(position)) {
            holder.mImageView.setBackgroundResource(R.drawable.checkon);
        } else {
            holder.mImageView.setBackgroundResource(R.drawable.check);
        }
		NodeBean bean = mDatas.get(position);
		holder.mName.setText(bean.getRemovalName());
		return convertView;
	}

	public NodeBean getSelectBean() {
		NodeBean bean = null;
		int len = getCount();
		for (int i = 0; i < len; i++) {
			if (select_state.get(i)) {
				bean = getItem(i);
				break;
			}
		}
		return bean;
	}

    private void setSelect(int index) {
        int len = getCount();
        for (int i = 0; i < len; i++) {
            if (i == index) {
                select_state.set(i, true);
            } else {
                select_state.set(i, false);
            }
        }
    }

	public void addSelect(int index) {
		// In single-select mode, selecting index 2 from [true,false,false] gives
		// [false,false,true], and calling it again gives all false.
		if (isOneSelect) {
			if (select_state.get(index)) {
				select_state.set(index, false);
			} else {
				setSelect(index);
			}
		} else {
			if (select_state.get(index)) {
				select_state.set(index, false);
			} else {
				select_state.set(index, true);
			}
		}
	}

    /**
     * Affects only later addSelect calls; selections already made stay as they are.
     */
    public void setIsOneSelect(boolean isOne) {
        isOneSelect = isOne;
    }

    @Override
    public void setDatas(List<NodeBean> list) {
        // super.setDatas runs first so getCount reflects the new list when select_state is sized.
        super.setDatas(list);
        int len = getCount();
        if (select_state == null) {
            select_state = new ArrayList<Boolean>();
        } else {
            select_state.clear();
        }
        for (int i = 0; i < len; i++) {
            select_state.add(false);
        }
    }

    private void initSelect() {
        if (select_state == null) {
            select_state = new ArrayList<Boolean>();
        } else {
            select_state.clear();
        }
        if (initSelect == null) {
            select_state.add(false);
        } else {
            select_state.contains(initSelect);
        }
    }
	
	class ViewHolder {
	    ImageView mImageView;
		TextView mName;
	}
}
