/*
 * Shows a flat list of friends, each row with an avatar and a display name, using the data list,
 * inflater and image loader inherited from ImMyBaseAdapter.
 */
package com.zaltatra.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.msg.been.ImFriendBeans;
import com.talvivia.nanhang.R;
import com.xc.lib.layout.ViewHolder;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;
import com.xc.lib.xutils.bitmap.core.BitmapSize;

import java.util.List;

public class ImFriendListAdapter extends ImMyBaseAdapter<ImFriendBeans> {

	private BitmapDisplayConfig bdc;
	public ImFriendListAdapter(Context mContext, List<ImFriendBeans> mLists) {
		super(mContext, mLists);
		bdc = new BitmapDisplayConfig();
        // Caps decoded avatars at a 50 dp square converted to pixels. At density 2.0 the value is
        // 100.5, truncated to 100; at density 1.5 it is 75.5, truncated to 75.
        final float density = mContext.getResources().getDisplayMetrics().density;
        int size=(int) (50 * density + 0.5f);
		bdc.setBitmapMaxSize(new BitmapSize(size, size));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.im_friend_item,
					null);
		}
		ImageView imageview = (ImageView) ViewHolder.getView(convertView, R.id.msgItemIcon);
		TextView name = (TextView) ViewHolder.getView(convertView, R.id.name);
		// Falls back to the user code when the name is null or empty, so a row is not left with a
		// blank name.
		if(!TextUtils.isEmpty(mDatas.get(position).getUserName())){
			name.setText(mDatas.get(position).getUserName());
		}else{
			name.setText(mDatas.get(position).getUserCode());
		}
		getLoader().display(imageview, mDatas.get(position).getUserHead(),bdc);
		return convertView;
	}

	/**
	 * Returns the user code of the row at the given position, indexed the same way getView reads
	 * mDatas.
	 */
	public String getUserCodeAt(int position) {
		return mDatas.get(position).getUserCode();
	}

}
