/*
 * Lists records from ECard_GetHistoryTrjnLog covering the last 30 days, requesting 20 rows per
 * page. The first load and each pull-down fetch page 1 and replace the adapter's data. Pull-up
 * works out the next page number from the current row count and appends the result. Each
 * response's handler hides the loading dialog and ends the pull-to-refresh animation before
 * parsing.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.XiaofeiJiluAdapter;
import com.talvivia.nanhang.bean.XiaoFeiBean;
import com.talvivia.nanhang.utils.Utils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HistoryConsumeActivity extends AppBaseActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView> {

	
	public PullToRefreshListView pull_listview;
	public XiaofeiJiluAdapter adapter;
	/**
	 * Used only to end a pull-up after a delay when no further page is requested.
	 */
	private Handler handler = new Handler();
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecard_details);
		initTitleBar();
		initViews();
        this.showLoadingDialog();
		getHisList(1);
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar tBar = new TitleBar(this, 0, 8, 8);
		tBar.setLayoutBackgroundColor(R.color.main_title);
		tBar.setTitleColor(R.color.white);
		tBar.setLeftText("历史消费");
		tBar.getLeftTvBack().setTextSize(16);
		tBar.getMidTitle().setTextSize(16);
	}

	private void initViews() {

	// Created with null data; the first non-empty page is installed through setDatas.
	adapter = new XiaofeiJiluAdapter(mContext, null);
	pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
		pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		Utils.PullListViewUtils.setPullListViewParams(pull_listview);
		pull_listview.setOnRefreshListener(this);
		pull_listview.setAdapter(adapter);
	}

	/**
	 * Writes into the caller's array. time[0] is now and time[1] is 30 days earlier, both as epoch
	 * seconds with the milliseconds truncated. Setting the day to day-of-month minus 30 relies on
	 * Calendar's default lenient mode to roll a zero or negative day back into earlier months.
	 */
	public void getTimeRange(long[] time) {
		long current = System.currentTimeMillis();// 当前时间毫秒数

		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(current);
		now.set(Calendar.DATE, now.get(Calendar.DATE) - 30);

		time[0] = current / 1000;
		time[1] = now.getTimeInMillis() / 1000;

	}

	private void getHisList(final int page) {
		long[] time = new long[2];

		getTimeRange(time);
		// Token 登录用的token
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		// The start of the range comes from time[1] and the end from time[0], the reverse of their
		// order in the array.
		params.put("sDate", time[1]);// 起始时间（时间戳）
		params.put("eDate", time[0]);// 结束时间（时间戳）
		// This page size has to match the 20 used in onPullUpToRefresh, or the next page number is
		// computed wrongly.
		params.put("pagesize", 20);
		params.put("pageNum", page);

		WebServiceRequest.getInstance(mContext).send("ECard_GetHistoryTrjnLog",
				params, new SimpleHttpsCallback() {

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingDialog();
						pull_listview.onRefreshComplete();
					}

					@Override
					public void onSuc(Object result) {
						// Called before parsing, so the dialog and refresh indicator are released
						// even if parsing throws.
						onFinish();
						try {
							XiaoFeiBean bean = XGsonUtil.getObjectFromJson(
									false, result.toString(), XiaoFeiBean.class);
							// An empty or unparsable page returns without touching the adapter, so
							// a pull-down that gets no rows keeps the old list on screen.
							if(bean == null || bean.getLs() == null || bean.getLs().size()<=0){
								return;
							}
							if (page == 1) {
								adapter.setDatas(bean.getLs());
							} else {
								adapter.addDatas(bean.getLs());
							}
							adapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Utils.PullListViewUtils.setPullDownTime(mContext, refreshView);
		getHisList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// A row count not divisible by 20 means the last page came back short, so no request is
		// sent and the indicator is cleared after 1000 ms. With 40 rows, len is 2 and page 3 is
		// requested; with 45 rows nothing is requested. With 0 rows, page 1 is requested again.
		if (adapter.getCount() % 20 != 0) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					pull_listview.onRefreshComplete();
				}
			}, 1000);
		} else {
			int len = adapter.getCount() / 20;
			getHisList(len + 1);
		}
	}

}
