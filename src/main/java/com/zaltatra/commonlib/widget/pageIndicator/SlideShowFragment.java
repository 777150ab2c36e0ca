/*
 * Builds one full-screen slide for a NetImage: a stretched image showing the entry's default
 * resource, an optional "skip" label at the bottom end, and a click handler that passes the entry
 * to its callback. The network picture is then requested into the same image view through
 * RequestDatas, with the default resource passed along.
 */
package com.zaltatra.commonlib.widget.pageIndicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatra.commonlib.R;
import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.utils.AppLog;

public class SlideShowFragment extends Fragment {
	private NetImage netImage;
	public static SlideShowFragment newInstance( NetImage netImg) {
		SlideShowFragment fragment = new SlideShowFragment();
		// The entry is kept only in this field; when it is null, onCreateView returns the empty
		// container.
		fragment.netImage = netImg;
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RelativeLayout layout = new RelativeLayout(getActivity());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		try {
			if(netImage!=null){
				//创建ImageView对象（本地图片）
				ImageView image = new ImageView(getActivity());
				// The default resource is set first, so the slide has a picture before the network
				// image arrives.
				image.setImageResource(netImage.getDefautImageResId());
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				
				layout.addView(image, params);
				
				//添加“跳过”按钮
				if(netImage.isShowSkip()){
					TextView tvSkip = new TextView(getActivity());
					tvSkip.setText("skip");
					tvSkip.setTextColor(getActivity().getResources().getColor(R.color.white));
					tvSkip.setTextSize(24);
					// Right and bottom padding of 60 and 40 pixels keeps the label off the corner
					// it is aligned to.
					tvSkip.setPadding(0, 0, 60, 40);
					
					RelativeLayout.LayoutParams  tvSkipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					tvSkipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
					tvSkipParams.addRule(RelativeLayout.ALIGN_PARENT_END,RelativeLayout.TRUE);
					layout.addView(tvSkip, tvSkipParams);
				}
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The callback is read at click time, so one assigned after the view is
						// built still applies.
						if(netImage.getmCallback()!=null)
							netImage.getmCallback().onSuccess(netImage);
					}
				});
			
				// Without a URL only the default image stays, and an error is logged.
				if(netImage!=null&&!TextUtils.isEmpty(netImage.getNetImageUrl()))
					RequestDatas.getInstance(getActivity(), null).showNetImage(image,netImage.getNetImageUrl(),netImage.getDefautImageResId());
				else AppLog.LogE("Load net image--->ImageView or url is null");
			}
		} catch (Exception e) {
			// Any exception while building is logged, and the partly filled layout is still
			// returned.
			e.printStackTrace();
			AppLog.LogE(e.getMessage());
		}
		return layout;
	}
	
}
