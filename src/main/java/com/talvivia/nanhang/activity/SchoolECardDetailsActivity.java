/*
 * Shows the card's consumption records for the last 30 days in a pull-to-refresh list, 20 records
 * per page. onCreate builds the list and loads page 1. Pulling down reloads page 1 and pulling up
 * asks for the next page. getHisList posts the request and then either replaces or extends the
 * adapter's data. The adapter's item count is the only paging state, so the next page number is
 * worked out from it and relies on full pages holding exactly 20 rows.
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
import com.talvivia.nanhang.utils.Utils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 校园一卡通---> 近期消费
 */
public class SchoolECardDetailsActivity extends AppBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public PullToRefreshListView pull_listview;
	public XiaofeiJiluAdapter adapter;
	/**
	 * Main-thread handler, used only to end a pull-up refresh after a delay when there is nothing
	 * more to load.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecard_details);
		initViews();
		initTitleBar();
		showLoadingDialog();
		getHisList(1);
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("近期消费");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void initViews() {
		// Starts with no data; getHisList fills it through setDatas or addDatas.
		adapter = new XiaofeiJiluAdapter(mContext, null);
		pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// BOTH turns on pull-down and pull-up, which lead to onPullDownToRefresh and
		// onPullUpToRefresh.
		pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		Utils.PullListViewUtils.setPullListViewParams(pull_listview);
		pull_listview.setOnRefreshListener(this);
		pull_listview.setAdapter(adapter);
	}

	/**
	 * Fills the caller's two-slot array: time[0] is now and time[1] is 30 days earlier, both in
	 * seconds since the epoch. Calendar rolls a negative day back into earlier months, so the 5th
	 * minus 30 lands in the month before.
	 */
	public void getData(long[] time) {
		long current = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(current);
		c.set(Calendar.DATE, c.get(Calendar.DATE) - 30);
		long before = c.getTimeInMillis();
		time[0] = current / 1000;
		time[1] = before / 1000;
	}

	private void getHisList(final int page) {
		long[] time = new long[2];
		getData(time);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("sDate", time[1]);
		params.put("eDate", time[0]);
		params.put("pagesize", 20);
		params.put("pageNum", page);
		WebServiceRequest.getInstance(mContext).send("ECard_GetHistoryTrjnLog",
				params, new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object result) {
						onFinish();
						try {
							XiaoFeiBean bean = XGsonUtil.getObjectFromJson(
									false, result.toString(),
									XiaoFeiBean.class);
							// An empty or unparsable response returns here without touching the
							// adapter, so a pull-down that gets nothing keeps the old rows.
							if (bean == null || bean.getLs() == null
									|| bean.getLs().size() <= 0) {
								return;
							}
							// the first page replaces the list, later pages append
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

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingDialog();
						pull_listview.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Utils.PullListViewUtils.setPullDownTime(mContext, refreshView);
		getHisList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		int size = adapter.getCount();
		// an incomplete last page means there is nothing more to load
		if (size % 20 != 0) {
			// No request is sent on this path, so the pull-up indicator is closed by hand after
			// one second.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pull_listview.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		int loadedPages = adapter.getCount() / 20;
		getHisList(loadedPages + 1);
	}

}
