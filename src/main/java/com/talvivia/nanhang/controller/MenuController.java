/*
 * Builds a slide-up app menu inside a given RelativeLayout, fills its grid from the "GetAppMenu"
 * web service, and opens a WebViewActivity for the tapped entry. Only the two-argument constructor
 * sets the container, inflates the panel, hides it and then sends the request. toggle() picks
 * between two 500 ms translate animations, built on first use, based on isOpen. A tap on the
 * container disables it until the running animation ends, so further taps during a slide do not
 * toggle again. A finished slide-out reports through an optional callback set by cancel(Callback).
 */
package com.talvivia.nanhang.controller;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.NoScrollGridView;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.activity.WebViewActivity;
import com.talvivia.nanhang.adapter.AppMenuAdapter;
import com.talvivia.nanhang.bean.AppMenuBean;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.xc.lib.layout.ScreenConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuController extends BaseController implements AdapterView.OnItemClickListener {
    /**
     * Only show() sets this, and only the no-argument cancel() clears it; cancel(Callback) leaves
     * it as it is.
     */
    private boolean isOpen = false;
    private RelativeLayout layout;
    private NoScrollGridView gridview;
    private AppMenuAdapter menuAdapter;
    /**
     * b_tanim slides the container in and t_banim slides it out; initAnim builds both together.
     */
    private Animation b_tanim;
    private Animation t_banim;

    private List<AppMenuBean> beans;
    /**
     * Set on each cancel call, and called with "" when the slide-out ends; cancel() passes null,
     * which clears it.
     */
    private Callback<Object> callback;

    public MenuController(Context context) {
        super(context);
    }

    public MenuController(Context context, RelativeLayout layout) {
        this(context);
        this.layout = layout;
        // Views must exist before the request, because its success handler writes into
        // menuAdapter.
        initViews();
        getMenuApp();
    }

    private void initViews() {
        // The adapter starts on this empty list; service results are later handed over through
        // setDatas.
        beans = new ArrayList<AppMenuBean>();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_nanhanghome, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        gridview = (NoScrollGridView) view.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(this);
        menuAdapter = new AppMenuAdapter(context, beans);
        gridview.setAdapter(menuAdapter);

        // this.layout is the container field; the local layout above shadows the name.
        this.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuController.this.layout.setEnabled(false);
                toggle();
            }
        });
        // Full width and three fifths of the screen height. Integer division
        // runs first: a SCRREN_H of 1920 gives 384 * 3 = 1152 px.
        this.layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, (ScreenConfig.SCRREN_H / 5) * 3);
        // addView with a width and height makes the parent build its own params type, so the cast
        // to RelativeLayout.LayoutParams holds.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);// 动作,android:layout_alignParentBottom
        view.setLayoutParams(params);

        // Starts invisible; the end listener of the slide-in animation makes it visible.
        this.layout.setVisibility(View.INVISIBLE);

    }

    private void initAnim() {
        // 创建位移动画
        b_tanim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        t_banim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        // 设置动画时间
        b_tanim.setDuration(500);
        t_banim.setDuration(500);
        b_tanim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Slide-in done: show the container and accept taps again.
                MenuController.this.layout.setVisibility(View.VISIBLE);
                MenuController.this.layout.setEnabled(true);
            }
        });
        t_banim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Slide-out done: hide it, accept taps again, then notify whoever asked for the
                // close.
                MenuController.this.layout.setVisibility(View.INVISIBLE);
                MenuController.this.layout.setEnabled(true);
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }

    public void toggle() {
        if (isOpen) {
            cancel();
        } else {
            show();
        }
    }

    public void show() {
        // initAnim creates both animations, so testing one of them is enough.
        if (b_tanim == null) {
            initAnim();
        }
        isOpen = true;
        // Stops any slide still running before the new one starts.
        this.layout.clearAnimation();
        this.layout.startAnimation(b_tanim);
    }

    public void cancel(Callback<Object> callback) {
        this.callback = callback;
        if (t_banim == null) {
            initAnim();
        }
        this.layout.clearAnimation();
        this.layout.startAnimation(t_banim);
    }

    public void cancel() {
        isOpen = false;
        cancel(null);
    }

    private void getMenuApp() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The token is null when no login is stored.
        params.put("Token", getToken());
        WebServiceRequest.getInstance(context).send("GetAppMenu", params, new SimpleHttpsCallback() {
            @Override
            public void onSuc(Object result) {
                try {
                    // Parse failures are printed and the menu keeps its previous entries.
                    List<AppMenuBean> beans = XGsonUtil.getListFromJson(false, result.toString(), AppMenuBean.class);
                    menuAdapter.setDatas(beans);
                    menuAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Opens the tapped entry's URL in a WebViewActivity, with its name as the title.
        AppMenuBean bean = menuAdapter.getItem(position);
        String url = bean.getAppMenuURL();
        String name = bean.getAppMenuName();
        Intent intent = new Intent();
        intent.putExtra("title", name);
        intent.putExtra("url", url);
        intent.putExtra("right_close", true);
        intent.putExtra("isTitle", false);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }
}
