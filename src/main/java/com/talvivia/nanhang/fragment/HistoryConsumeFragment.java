/*
 * Shows a paged list of card consumption records from the last 30 days in a pull-to-refresh list.
 * onCreateView inflates the layout, wires the list to the adapter, shows a loading dialog and
 * requests page 1. Pulling down reloads page 1, and pulling up asks for the next page. Each
 * request goes to WebServiceRequest with the token, a seconds-based date window from getData and a
 * page size of 20. The callback replaces the adapter data on page 1 and appends it on later pages.
 */
package com.talvivia.nanhang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseFragment;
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

public class HistoryConsumeFragment extends AppBaseFragment
		implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private View view;
	/**
	 * Used only to close the pull-up indicator after a delay when no more pages exist.
	 */
	private Handler handler = new Handler();

	public XiaofeiJiluAdapter adapter;
	public PullToRefreshListView pull_listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_ecard_details, null);
		initViews();
		showLoadingDialog();
		getHisList(1);
		return view;
	}
	
	private void initViews() {
		adapter = new XiaofeiJiluAdapter(mContext, null);
		pull_listview = (PullToRefreshListView) view
				.findViewById(R.id.pull_listview);
		pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		Utils.PullListViewUtils.setPullListViewParams(pull_listview);
		pull_listview.setOnRefreshListener(this);
		pull_listview.setAdapter(adapter);
	}

	/**
	 * Fills time[0] with the current time and time[1] with the same time of day 30 days earlier,
	 * both in seconds since the epoch; the array needs at least two slots.
	 */
	public void getData(long[] time) {
		long currentMillis = System.currentTimeMillis();//毫秒数
		Calendar todayc = Calendar.getInstance();
		todayc.setTimeInMillis(currentMillis);
		int days = todayc.get(Calendar.DAY_OF_MONTH);
		// Calendar is lenient by default, so a zero or negative day rolls back into the previous
		// month; on the 5th, day -25 resolves to the date 30 days earlier.
		todayc.set(Calendar.DAY_OF_MONTH, days - 30);
		
		time[0] = currentMillis/1000;
		time[1] = todayc.getTimeInMillis()/1000;
	}

	/**
	 * 获取消费历史列表
	 * 
	 * @param page
	 *            页码
	 */
	private void getHisList(final int page) {
		final long[] time = new long[2];
		getData(time);
		String method = "ECard_GetHistoryTrjnLog";
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("Token", getToken());
		// The older bound goes to sDate and the current time to eDate.
		args.put("sDate", time[1]);
		args.put("eDate", time[0]);
		args.put("pagesize", 20);
		args.put("pageNum", page);
		WebServiceRequest.getInstance(mContext).send(method, args,
				new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object obj) {
						// Runs first, so the dialog and refresh indicator close even if parsing
						// fails or the list is empty.
						onFinish();
						try {
							XiaoFeiBean bean = XGsonUtil.getObjectFromJson(
									false, obj.toString(), XiaoFeiBean.class);
							// A null bean or an empty list leaves the adapter unchanged, including
							// on page 1.
							if (bean != null && bean.getLs() != null
									&& bean.getLs().size() > 0) {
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
		// A count that is not a multiple of 20 means the last page came back short, so no request
		// is made and the indicator closes after one second.
		if (adapter.getCount() % 20 != 0) {
			handler.postDelayed(new Runnable() {
				public void run() {
					pull_listview.onRefreshComplete();
				}
			}, 1000);
		} else {
			// With 40 rows loaded, 40/20 = 2 full pages, so page 3 is requested; with 0 rows, page
			// 1 is requested.
			int loadedPages = adapter.getCount() / 20;
			getHisList(loadedPages + 1);
		}

	}

}
