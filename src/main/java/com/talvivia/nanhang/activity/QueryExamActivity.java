/*
 * Shows the exam schedule for one academic year-term chosen from a popup list. onCreate builds the
 * title bar, views and popup, then calls the JWC_GetXnxq web service. On success it fills the
 * popup adapter, shows the entry picked by getTNianBean and requests that term's exams through
 * JWC_Getkscx. Tapping the date area opens the popup, and choosing an entry repeats the display
 * and the exam request. An exam reply fills the list, or an empty reply swaps the list container
 * for an empty-state view.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ssp.mobile.AdBaiduLayout;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.QueryExamAdapter;
import com.talvivia.nanhang.adapter.XueNianAdapter;
import com.talvivia.nanhang.bean.QueryExamBean;
import com.talvivia.nanhang.bean.XueNianBean;
import com.talvivia.nanhang.utils.MobAdsUtils;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.xc.lib.layout.ScreenConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查考试
 */
public class QueryExamActivity extends AppBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Holds "(上学期)" when the year-term name ends in "1" and "(下学期)" otherwise.
	 */
	private TextView mTv_xueqi;
	private ListView mExam_listview;
	/**
	 * Shows the year-term name with its last two characters removed.
	 */
	private TextView mTv_riqi;
	private View mLayout_riqi;

	
	private ListView mWeek_listview;//周数弹框

	private QueryExamAdapter mQueryExamAdapter;
	private XueNianAdapter mXueNianAdapter;
	private PopupWindow pop;

	/**
	 * The list the exam adapter is created with; later results replace the adapter's data through
	 * setDatas instead of being added here.
	 */
	private List<QueryExamBean> listbean;
	/**
	 * Null until JWC_GetXnxq succeeds, then the parsed list; indexOf on it gives the popup
	 * position to highlight.
	 */
	private List<XueNianBean> xuenianbean;
	/**
	 * Container that receives the advertising view.
	 */
	private RelativeLayout yourOriginnalLayout;
	/**
	 * Shown when exams exist; layout_isxianshi is the empty-state view shown in its place.
	 */
	private View layout;
	private View layout_isxianshi;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryexam);
		initTitleBar();
		initview();
		// Must run before JWC_GetXnxq, whose success callback writes into the mXueNianAdapter
		// created here.
		popupWindow();
		JWC_GetXnxq();
		// Needs yourOriginnalLayout, so it must follow initview; the placement ID matches the one
		// in getmobaAs.
		MobAdsUtils.getMobaDs(mContext,yourOriginnalLayout,"2434304");
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this,
				0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("查考试");
		titleBar.getLeftTvBack().setTextSize(16.0f);
		titleBar.getMidTitle().setTextSize(16.0f);
	}


	private void initview() {
		listbean = new ArrayList<QueryExamBean>();
		mLayout_riqi = findViewById(R.id.layout_riqi);
		mTv_riqi = (TextView) findViewById(R.id.tv_riqi);
		mTv_xueqi = (TextView) findViewById(R.id.tv_xueqi);
		mExam_listview = (ListView) findViewById(R.id.exam_listview);
		mQueryExamAdapter = new QueryExamAdapter(mContext, listbean);
		mExam_listview.setAdapter(mQueryExamAdapter); 
		yourOriginnalLayout = (RelativeLayout) findViewById(R.id.yourOriginnalLayout);
		layout = findViewById(R.id.layout);
		layout_isxianshi = findViewById(R.id.layout_isxianshi);
		mLayout_riqi.setOnClickListener(this);
	}

	/**
	 * Creates an AdBaiduLayout for the fixed placement ID and appends it to the ad container.
	 */
	private void getmobaAs() {
		String ADPlaceID = "2434304";
		// 在基准布局中，添加一个百度广告的内容的layout
		AdBaiduLayout mLayout = new AdBaiduLayout(this, ADPlaceID);
		// 把广告内容的layout添加到原始的页面布局中去
		yourOriginnalLayout.addView(mLayout);
	}
	
	 /**
     * popupWindow
     */
    
    private void popupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.timetableweek_pop, null);
		// The popup is three fifths of the screen width wide, e.g. 648 px on a 1080 px screen, and
		// wraps its content in height.
		pop = new PopupWindow(view,
				ScreenConfig.SCRREN_W * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that touches outside the popup can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.dismiss();
		mWeek_listview = (ListView) view.findViewById(R.id.week_listview);
     	// xuenianbean has not been assigned yet, so the list arrives later through setDatas in the
     	// JWC_GetXnxq callback.
     	mXueNianAdapter = new XueNianAdapter(mContext, xuenianbean);
     	mWeek_listview.setAdapter(mXueNianAdapter);
     	mWeek_listview.setOnItemClickListener(this);
	}
    
    /**
     * 教务系统-获取学年学期
     */
    public void JWC_GetXnxq() {
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send(
				"JWC_GetXnxq", params,
				new WebServiceRequest.HttpsCallback() {

					@Override
					public void onSucPre(Object resultInfo) {

					}

					@Override
					public void onSuc(Object obj) {
						try {
							// Any parse error or other exception in this block is only printed,
							// leaving the popup empty so a date tap shows "暂无数据".
							xuenianbean = XGsonUtil.getListFromJson(false, obj
									.toString(), XueNianBean.class);
							mXueNianAdapter.setDatas(xuenianbean);
							mXueNianAdapter.notifyDataSetChanged();
							// If getTNianBean finds no entry, nothing is displayed and no exam
							// request is sent.
							XueNianBean bean = mXueNianAdapter.getTNianBean(xuenianbean);
							if (bean!=null) {
								String xnxq = bean.getXueQiName();
								// Example: a name "2015-2016-1" (11 characters) shows "2015-2016"
								// here and "(上学期)" below because it ends in "1".
								mTv_riqi.setText(xnxq.subSequence(0, xnxq.length() - 2));
								mTv_xueqi.setText(xnxq.endsWith("1") ? "(上学期)" : "(下学期)");
								//获取考试信息
								JWC_GetkscxInfo(xnxq);
								// Highlights the default entry so the popup opens with it marked.
								mXueNianAdapter.setSelect(xuenianbean.indexOf(bean));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception exception) {
						exception.printStackTrace();
					}
				});

	}
    /**
     * 教务系统-查询考试
     */
    private void JWC_GetkscxInfo(String XnXq) {
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		// The full, unshortened year-term name is sent as the term ID.
		params.put("学年学期ID", XnXq);
		WebServiceRequest.getInstance(mContext).send(
				"JWC_Getkscx", params,
				new WebServiceRequest.HttpsCallback() {

					@Override
					public void onSucPre(Object resultInfo) {

					}

					@Override
					public void onSuc(Object obj) {
						try {
							List<QueryExamBean> exams = XGsonUtil.getListFromJson(false, obj
									.toString(), QueryExamBean.class);
							// An empty reply hides the list container; the adapter keeps its
							// previous rows, but they are not visible.
							if (exams.size()<=0) {
								//没有数据
								layout_isxianshi.setVisibility(View.VISIBLE);
								layout.setVisibility(View.GONE);
							}else {
								layout.setVisibility(View.VISIBLE);
								layout_isxianshi.setVisibility(View.GONE);
								mQueryExamAdapter.setDatas(exams);
								mQueryExamAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							// A parse failure shows "请求数据失败", while onFail shows "网络连接超时" for a
							// failed request.
							e.printStackTrace();
							ToastUtils.show(mContext, "请求数据失败");
						}
					}

					@Override
					public void onFail(Exception exception) {
						exception.printStackTrace();
						ToastUtils.show(mContext, "网络连接超时");
					}
				});
	}
    

	/**
	 * 添加假数据
	 */
	private void setData() {
		// Appends one fixed sample exam to listbean, the list the exam adapter was created with.
		QueryExamBean mExamBean = new QueryExamBean();
		mExamBean.setKecName("公益劳动");
		mExamBean.setExamArea("病理实验室");
		mExamBean.setExamineeName("( 张三  )");
		mExamBean.setJWC_ExamTime("第18周星期五第一二节");
		mExamBean.setExamTime("2015-08-28 08:00~2015-08-28 09:40");
		mExamBean.setBanji("车辆14-1");
		listbean.add(mExamBean);

	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup position maps directly onto the adapter item; the selection is set first so
		// the highlight follows the new choice.
		XueNianBean bean = mXueNianAdapter.getItem(position);
		mXueNianAdapter.setSelect(position);
		String xnxq = bean.getXueQiName();
		mTv_riqi.setText(xnxq.subSequence(0, xnxq.length() - 2));
		mTv_xueqi.setText(xnxq.endsWith("1") ? "(上学期)" : "(下学期)");
		// Sends the full name, as the initial load does, and then closes the popup.
		JWC_GetkscxInfo(bean.getXueQiName());//发送请求
	    pop.dismiss();
		
	}
	/**
	 * 按钮监听的事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 点击了日期
		 */
		case R.id.layout_riqi:
			
			// Opens only after the year-term list has loaded, offset one fifth of the screen width
			// to the right, e.g. 216 px on a 1080 px screen.
			if (mXueNianAdapter.getCount() != 0) {
				pop.showAsDropDown(v, ScreenConfig.SCRREN_W / 5, 0);
			} else {
				ToastUtils.show(mContext, "暂无数据");
			}
			break;
		}
	}
}
