/*
 * Builds one slideshow page as a full-size layout holding the NetImage's default image, which the
 * app's loader replaces when a URL is set. An optional skip label sits at the bottom end corner.
 * Tapping the image calls the NetImage's callback with that NetImage. The image and loader reach a
 * page only through newInstance; a page made with the empty constructor returns an empty layout.
 */
package com.talvivia.nanhang.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.widget.pageIndicator.NetImage;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.App;
import com.xc.lib.xutils.BitmapUtils;

/**
 * 幻灯片的单个图片
 * 
 */
public class MySlideShowFragment extends Fragment {

    
    /**
     * This is set only by newInstance and is not stored in the fragment arguments.
     */
    private NetImage netImage;
    /**
     * This stays null for the empty constructor, but it is used only when netImage is set, which
     * also means newInstance supplied it.
     */
    private BitmapUtils loader;
    
    /**
     * Used by the framework when it restores a page; such a page has no image and shows empty.
     */
    public MySlideShowFragment() {
    }

    public MySlideShowFragment(App application){
        loader = application.getLoader();
    }
    public static MySlideShowFragment newInstance(NetImage netImg, App application) {
        MySlideShowFragment f = new MySlideShowFragment(application);
        f.netImage = netImg;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The layout is returned in every case, even when there is no image or an exception is
        // thrown, so the caller always gets a view.
        RelativeLayout mLayout = new RelativeLayout(getActivity());
        mLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        try {
            if (netImage != null) {
                ImageView imageView = new ImageView(getActivity());
                // The default resource shows at once and stays if the URL is empty or loading
                // fails.
                imageView.setImageResource(netImage.getDefautImageResId());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                mLayout.addView(imageView, imageParams);
                // The label is 24 sp, aligned to the bottom end corner, and padded 60 px from the
                // end and 40 px from the bottom.
                if (netImage.isShowSkip()) {
                    TextView tvSkip = new TextView(getActivity());
                    tvSkip.setText("skip");
                    tvSkip.setTextColor(getActivity().getResources().getColor(R.color.white));
                    tvSkip.setTextSize(24);
                    tvSkip.setPadding(0, 0, 60, 40);
                    RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                    textViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    textViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    mLayout.addView(tvSkip, textViewParams);
                }
                
                // Only the image has a click listener; when the callback is null, a tap does
                // nothing.
                imageView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(netImage.getmCallback() != null){
                            netImage.getmCallback().onSuccess(netImage);
                        }
                       
                    }
                });
                
                // TextUtils.isEmpty treats both null and "" as empty, so either case skips loading
                // and logs an error instead.
                if(netImage != null && !TextUtils.isEmpty(netImage.getNetImageUrl())){
                    loader.display(imageView, netImage.getNetImageUrl());
                }else{
                    AppLog.LogE("Load net image--->ImageView or url is null");
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the layout is returned with whatever views were added
            // before it.
            e.printStackTrace();
            AppLog.LogE(e.getMessage());
        }
        
        return mLayout;
    }

}
