/*
 * Creates a Baidu ad layout for the given ad place id and adds it as a child of the given layout.
 */
package com.talvivia.nanhang.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.baidu.ssp.mobile.AdBaiduLayout;

public class MobAdsUtils {
    public static void getMobaDs(final Activity cnt,final RelativeLayout re,final String adPlaceId){
        AdBaiduLayout baidulayout=new AdBaiduLayout(cnt,adPlaceId);
        re.addView(baidulayout);
    }
}
