/*
 * Lists today's card transactions from ECard_GetTodayTrjnLogBrows in a pull-to-refresh list, with
 * pages of 20 rows. Pulling down reloads page 1 and replaces the adapter data; pulling up appends
 * the next page, worked out from how many rows are already loaded. The loading dialog is shown
 * only for the first request in onCreate. onFinish hides the dialog and ends the refresh animation
 * after each request.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.XiaofeiJiluAdapter;
import com.talvivia.nanhang.bean.XiaoFeiBean;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.utils.Utils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class TodayConsumeActivity extends AppBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public PullToRefreshListView pull_listview;
    public XiaofeiJiluAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecard_details);
        initTitleBar();
        initViews();
        showLoadingDialog();
        getHisList(1);
    }

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this, 0, 8, 8);
        titleBar.setLayoutBackgroundColor(R.color.main_title);
        titleBar.setTitleColor(R.color.white);
        titleBar.setLeftText("当日消费");
        titleBar.getLeftTvBack().setTextSize(16);
        titleBar.getMidTitle().setTextSize(16);
    }


    private void initViews() {
        adapter = new XiaofeiJiluAdapter(mContext, null);
        pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
        // BOTH turns on pull-down and pull-up, which route to onPullDownToRefresh and
        // onPullUpToRefresh.
        pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
        Utils.PullListViewUtils.setPullListViewParams(pull_listview);
        pull_listview.setOnRefreshListener(this);
        pull_listview.setAdapter(adapter);
    }

    /**
     * page is 1-based: page 1 replaces the adapter contents, and later pages are appended. A null
     * bean, a null list or an empty list only shows a toast and keeps the current rows, so a
     * reload with no results leaves the old list on screen.
     */
    private void getHisList(final int page) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", getToken());
        // This page size must match the 20 that onPullUpToRefresh uses to work out the next page
        // number.
        params.put("pagesize", 20);
        params.put("pageNum", page);
        WebServiceRequest.getInstance(mContext).send("ECard_GetTodayTrjnLogBrows", params, new SimpleHttpsCallback() {
            @Override
            public void onSuc(Object result) {
                // Ends the dialog and the refresh indicator before parsing, so a parse exception
                // cannot leave the spinner running.
                onFinish();
                try {
                    XiaoFeiBean bean = XGsonUtil.getObjectFromJson(false, result.toString(), XiaoFeiBean.class);
                    if (bean == null || bean.getLs() == null || bean.getLs().size() <= 0) {
                        ToastUtils.show(mContext, "暂无数据");
                    } else {
                        if (page == 1)
                            adapter.setDatas(bean.getLs());
                        else
                            adapter.addDatas(bean.getLs());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ToastUtils.show(mContext, "网络连接失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingDialog();
                pull_listview.onRefreshComplete();
            }
        });
    }

    /**
     * Used only to close the pull-up indicator after a delay when no request is sent.
     */
    private Handler handler = new Handler();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Utils.PullListViewUtils.setPullDownTime(mContext, refreshView);
        getHisList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A row count that is not a multiple of 20 means the last page came back short, so no
        // request is sent and the indicator closes after 1000 ms; for example, 47 rows gives 47 %
        // 20 = 7. A full count such as 40 gives 40 / 20 = 2 loaded pages, so page 3 is requested.
        // An empty list (0 rows) counts as a multiple and requests page 1.
        if (adapter.getCount() % 20 != 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pull_listview.onRefreshComplete();
                }
            }, 1000);
        } else {
            int loadedPages = adapter.getCount() / 20;
            getHisList(loadedPages + 1);
        }
    }

}
