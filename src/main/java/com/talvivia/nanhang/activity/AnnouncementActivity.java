/*
 * Lists the articles of one column, named by the "title" extra, in a pull-to-refresh list loaded
 * 20 at a time from OA_GetColumnArticleList. Pulling down or resuming reloads page 1, which
 * replaces the list. Pulling up asks for the next page only when the loaded count is a whole
 * multiple of 20. Parsed items build up in beans, which the adapter shows; item clicks read beans
 * to open AnnouncementInfoActivity with the article's id, title, author and time.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.AnnouncementAdapter;
import com.talvivia.nanhang.bean.AnnouncementBean;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementActivity extends AppBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>
{

	private PullToRefreshListView mPullToRefreshListView;
	
	private AnnouncementAdapter mAdapter;
	private String title;
	private TitleBar titleBar;
	
	private List<AnnouncementBean> beans = new ArrayList<AnnouncementBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		title = getIntent().getStringExtra("title");		
		initview();
		initTitleBar();
		// On success the dialog is hidden through the onFinish call in the callback.
		showLoadingDialog();
		getColumnArticleList(1);
	}

	private void initview()
	{
		mAdapter = new AnnouncementAdapter(mContext, null);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ListView);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        mPullToRefreshListView.getLoadingLayoutProxy(true, true).setPullLabel("加载完成");
        mPullToRefreshListView.getLoadingLayoutProxy(true, true).setRefreshingLabel("加载中...");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");
        mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent();
					intent.setClass(mContext, AnnouncementInfoActivity.class);
					// Positions here include the list's refresh header row, so position 1 is beans
					// index 0.
					intent.putExtra("ArticleID", beans.get(position-1).getArticleId());		
					intent.putExtra("titlebar", title);
					intent.putExtra("title", beans.get(position-1).getArticleTitle());
					intent.putExtra("author", beans.get(position-1).getArticleAuthor());
					intent.putExtra("time", beans.get(position-1).getArticleTime());
					startActivity(intent);
			}});
	}
	
	public void onResume()
	{
		super.onResume();	
		// onResume also runs right after onCreate, so on first open page 1 is requested twice;
		// each page-1 reply clears beans first, so items are not doubled.
		getColumnArticleList(1);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTitleBar()
	{
		titleBar = new TitleBar(this,
				0,
				8,
				8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText(title);
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}
	
	/*
	 * 按栏目名称分页获取文章列表
	 */
	private void getColumnArticleList(final int pageNo)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("ColumnName",title);
		// PageSize 20 must match the 20 that onPullUpToRefresh uses to work out the next page
		// number.
		params.put("PageSize", 20);
		params.put("PageNo", pageNo);
		WebServiceRequest.getInstance(mContext).send("OA_GetColumnArticleList",
				params, new SimpleHttpsCallback()
				{					
					@Override
					public void onSuc(Object obj)
					{
						// The loading dialog and the refresh indicator are dismissed before
						// parsing, so both close even when parsing throws.
						onFinish();
						mPullToRefreshListView.onRefreshComplete();
						try
						{
							// Items come from data.list in the response; a missing key or a wrong
							// type throws and lands in the catch below.
							List<AnnouncementBean> articles = XGsonUtil
									.getListFromJson(
											false,
											XGsonUtil
													.getJsonObject(obj.toString())
													.get("data")
													.getAsJsonObject()
													.get("list").getAsJsonArray()
													.toString(),
											AnnouncementBean.class);
							// Page 1 clears beans before the empty check, so an empty first page
							// only shows the toast and returns without notifying the adapter.
							if (pageNo == 1)
								beans.clear();
							// An empty later page adds nothing, so the count stays a multiple of
							// 20 and the next pull-up asks for the same page again.
							if (articles.size() <= 0)
							{
								ToastUtils.show(mContext, "暂无数据");
								return;
							}
							beans.addAll(articles);
							mAdapter.setDatas(beans);	
							mAdapter.notifyDataSetChanged();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							ToastUtils.show(mContext, "请求数据失败");
						}
					}

					public void onFail(Exception e)
					{
						super.onFail(e);
						mPullToRefreshListView.onRefreshComplete();
						ToastUtils.show(mContext, "网络连接超时");
					};

					public void onFinish()
					{
						super.onFinish();
						hideLoadingDialog();
					}
				});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 下拉刷新操作
		getColumnArticleList(1);
		// 更新下拉刷新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView)
	{
		// 上拉查看更多操作：不足一整页说明已无更多数据
		if(mAdapter.getCount()%20 != 0)
		{
			new GetDataTask().execute();
		}
		else
		{
			
			getColumnArticleList((mAdapter.getCount()/20)+1);
		}
	}
	
	/**
	 * Waits 200 ms off the UI thread and then ends the pull-up indicator, so the gesture completes
	 * even when no request is made.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
