/*
 * Shows a student's weekly course timetable, fetched through a chain of three web-service calls.
 * JWC_GetXnxq picks the current term and passes its id to JWC_DateInJWCWeek. That call returns the
 * term's first, last and current week, fills the week picker and then calls JWC_Grkb, which loads
 * the grid for one week. Each raw response is cached in local preferences under "getxnxq",
 * "DateInJWCWeek" and "timetable". xnxqId and the paired weeksNet/weeksNum lists are shared
 * between the callbacks, the popup week picker and the settings result.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ssp.mobile.AdBaiduLayout;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.KeTableAdapter;
import com.talvivia.nanhang.adapter.KeTableAdapter.KItem;
import com.talvivia.nanhang.adapter.KeTableAdapter.KTableItem;
import com.talvivia.nanhang.adapter.TimeSelectAdapter;
import com.talvivia.nanhang.bean.ReadTable;
import com.talvivia.nanhang.bean.WeekSECBean;
import com.talvivia.nanhang.bean.XueNianBean;
import com.talvivia.nanhang.utils.DateUtils;
import com.talvivia.nanhang.utils.MobAdsUtils;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.talvivia.nanhang.webservice.WebServiceRequest.HttpsCallback;
import com.xc.lib.layout.ScreenConfig;
import com.xc.lib.utils.Tools;
import com.xc.lib.utils.Tools.ViewSizeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeTableActivity extends AppBaseActivity implements OnItemClickListener {
	/**
	 * Number of periods in a day. readToKtable groups them two per row, so the default of 12 gives
	 * 6 rows; an odd count adds one last single-period row.
	 */
	public int COURSE_NUM_EACH_DAY = 12; // 课程节数(一天几节?)
	private TextView mTv_years;// 提供textview_week的年份
	private TextView mTv_week;// 显示周数的textview
	private TextView mSet_button;// 设置按钮
	private ListView tableListview;
	private KeTableAdapter adapter;
	/**
	 * Term id used by week-picker requests. It is set by JWC_GetXnxq's success callback or by a
	 * settings result that stored a term name.
	 */
	private String xnxqId = "";
	private PopupWindow pop;// 弹窗
	private ListView mWeek_listview;// 周课表列表
	private TimeSelectAdapter selectAdapter;
	/**
	 * Parallel lists rebuilt by convert: index i holds the label and the number of the same week.
	 * onItemClick reads both at the tapped position, so they must keep equal length and order.
	 */
	private List<String> weeksNet = null, weeksNum = null;
	private RelativeLayout yourOriginnalLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_timetable);
		try {
			// If the stored value is not a number, the exception leaves the field at its initial
			// 12.
			COURSE_NUM_EACH_DAY = Integer.parseInt(getLocalPreference().getString(TableSetActivity.MAX_JIE, "12"));
        		} catch (Exception e) {
        			e.printStackTrace();
        }
		// initview creates the table adapter and popupWindow creates the week adapter. Both must
		// exist before huancun starts the requests whose callbacks fill them.
		initTitleBar();
		initview();
		popupWindow();
		
		mTv_week.setText("没有周次信息");
		huancun();
		MobAdsUtils.getMobaDs(mContext, yourOriginnalLayout, "YOUR_AD_PLACE_ID");
	}
	/**
	 * 获取学年学期信息
	 */
	private void huancun(){
			JWC_GetXnxq();
	}
	/**
	 * 已缓存的日期 读取
	 */
	private void weeksinfo() {
		// Rebuilds the week picker and header from the cached JWC_DateInJWCWeek response, then the
		// grid from the cached table. An empty cache changes nothing.
		String Week = getLocalPreference().getString("DateInJWCWeek", "");
		String isdangqian=getLocalPreference().getString("isdangqian", "");
		try {
			if (!TextUtils.isEmpty(Week)) {
				List<WeekSECBean> beans = XGsonUtil.getListFromJson(false,
						Week.toString(), WeekSECBean.class);
				if (beans != null && beans.size() > 0) {
					WeekSECBean bean = beans.get(0);
					setWeekInfo(bean);
					// Both branches show the current week; they differ only in the spacing around
					// the number.
					if (TextUtils.isEmpty(isdangqian)) {
						mTv_week.setText("第 "+ bean.getCurrent() +"周");
					}else {
						mTv_week.setText("第 "+ bean.getCurrent() +" 周");
					}
					kebiaoinfo();// 读取课表信息
				} else {
					mTv_week.setText("没有周次信息");
					adapter.setDatas(null);
					adapter.notifyDataSetChanged();
					selectAdapter.setDatas(null);
					selectAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取日期分别设置到weeki上
	 */
	private void getriqi(){
		TextView week1=(TextView) findViewById(R.id.week1);
		TextView week2=(TextView) findViewById(R.id.week2);
		TextView week3=(TextView) findViewById(R.id.week3);
		TextView week4=(TextView) findViewById(R.id.week4);
		TextView week5=(TextView) findViewById(R.id.week5);
		TextView week6=(TextView) findViewById(R.id.week6);
		TextView week7=(TextView) findViewById(R.id.week7);
		
		// Setting DAY_OF_WEEK moves the date within the calendar week that contains today, as
		// bounded by the default locale's first day of week. Each label keeps its old text and
		// gets the date appended on a new line.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat  df=new SimpleDateFormat("MM-dd");
			cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);  
		week1.setText(week1.getText()+"\n"+df.format(cal.getTime()));
		cal.set(Calendar.DAY_OF_WEEK,Calendar.TUESDAY);  
		week2.setText(week2.getText()+"\n"+df.format(cal.getTime()));
		cal.set(Calendar.DAY_OF_WEEK,Calendar.WEDNESDAY);  
		week3.setText(week3.getText()+"\n"+df.format(cal.getTime()));
		cal.set(Calendar.DAY_OF_WEEK,Calendar.THURSDAY);  
		week4.setText(week4.getText()+"\n"+df.format(cal.getTime()));
		cal.set(Calendar.DAY_OF_WEEK,Calendar.FRIDAY);  
		week5.setText(week5.getText()+"\n"+df.format(cal.getTime()));
		cal.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);  
		week6.setText(week6.getText()+"\n"+df.format(cal.getTime()));
		cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);  
		week7.setText(week7.getText()+"\n"+df.format(cal.getTime()));
	}
	/**
	 *  已缓存的课表信息 
	 *  读取
	 */
	private void kebiaoinfo(){
		// The cached string is the raw JWC_Grkb response; ReadTable parses it the same way the
		// live response is parsed.
		String kebiaoinfo = getLocalPreference().getString("timetable", "");
		if (!TextUtils.isEmpty(kebiaoinfo)) {
			ReadTable readtable=new ReadTable(kebiaoinfo);
			setContent(readtable);
		}
		
	}

	@SuppressLint("ResourceAsColor") private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("课程表");
		titleBar.getLeftTvBack().setTextSize(16f);
		titleBar.getMidTitle().setTextSize(16f);
	}

	private void setWeekInfo(WeekSECBean bean) {
		convert(bean.getStart(), bean.getEnd(),bean.getCurrent());
	}
	
	/**
	 * Sends today's date and the term id. On success the loading dialog stays up, because JWC_Grkb
	 * hides it when it finishes. On an empty week list the dialog is hidden and both adapters are
	 * cleared.
	 */
	public void JWC_DateInJWCWeek(final String xnxqId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("D", DateUtil.yymmdd.format(new Date()));
		params.put("xnxqID", xnxqId);

		WebServiceRequest.getInstance(mContext).send(
				"JWC_DateInJWCWeek", params,
				new HttpsCallback() {

					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
						try {
							// The response is stored before parsing, so weeksinfo can later read
							// it even if parsing here fails.
							getLocalPreference().setString("DateInJWCWeek", result.toString());
							List<WeekSECBean> beans = XGsonUtil
									.getListFromJson(false, result.toString(),
											WeekSECBean.class);
							if (beans != null && beans.size() > 0) {
								WeekSECBean bean = beans.get(0);
								setWeekInfo(bean);
								mTv_week.setText("第" + bean.getCurrent()+"周");
								// Loads the grid for the week the server reports as current.
								JWC_Grkb(xnxqId, bean.getCurrent());
							}else {
								hideLoadingDialog();
								mTv_week.setText("没有周次信息");
								adapter.setDatas(null);
								adapter.notifyDataSetChanged();
								selectAdapter.setDatas(null);
								selectAdapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							ToastUtils.show(mContext, "获取信息失败");
							hideLoadingDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						ToastUtils.show(mContext, "获取信息失败");
						hideLoadingDialog();
					}
				});

	}

	/**
	 * Builds one entry per week from start to end inclusive. For example, s "1", e "3" and current
	 * "2" give labels 第1周..第3周, numbers "1".."3", and marked index 1. The current index is current
	 * minus one, counted from the list's first entry. If end is below start, both lists stay
	 * empty.
	 */
	private void convert(String s, String e,String current) {
		try {
			weeksNet = new ArrayList<String>();
			weeksNum = new ArrayList<String>();
			int start = Integer.parseInt(s);
			int end = Integer.parseInt(e);
			for (int i = start; i < end + 1; i++) {
				weeksNet.add("第" + i + "周");
				weeksNum.add(i + "");
			}
			selectAdapter.setDatas(weeksNet);
			// Both branches set the current and selected index the same way, whatever "isdangqian"
			// holds.
			String dianji=getLocalPreference().getString("isdangqian", "");
			if (TextUtils.isEmpty(dianji)) {
				selectAdapter.setCurrentZc(Integer.parseInt(current)-1);
				selectAdapter.setSelect(Integer.parseInt(current)-1);
				selectAdapter.notifyDataSetChanged();
			}else {
				selectAdapter.setCurrentZc(Integer.parseInt(current)-1);
				selectAdapter.setSelect(Integer.parseInt(current)-1);
				selectAdapter.notifyDataSetChanged();
			}
		} catch (Exception e2){
			e2.printStackTrace();
		}
	}

	private void initview() {
		mTv_years = (TextView) findViewById(R.id.tv_years);
		mTv_week = (TextView) findViewById(R.id.tv_week);
		tableListview = (ListView) findViewById(R.id.listview);
		yourOriginnalLayout=(RelativeLayout)findViewById(R.id.yourOriginnalLayout);
		

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		mTv_years.setText(str + "年");
		
		Tools.getViewSize(tableListview, new ViewSizeListener() {
			@Override
			public void onSize(int height, int width) {
				adapter.setListHeight(width);
			}
		});
		adapter = new KeTableAdapter(mContext);
		tableListview.setAdapter(adapter);
		mSet_button = (TextView) findViewById(R.id.set_button);
		initListener();
		setTextIndexIcon();
	}

	private void getmobaAs() {
		String adPlaceId = "YOUR_AD_PLACE_ID";
		AdBaiduLayout baidulayout = new AdBaiduLayout(this, adPlaceId);
		yourOriginnalLayout.addView(baidulayout);
	}

	public void initListener() {
		mSet_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TableSetActivity.class);
				// Request code 10. onActivityResult checks only the result code, not this code.
				startActivityForResult(intent, 10);
			}
		});
		findViewById(R.id.layout_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens only after convert has given the week adapter at least one
				// entry.
				if (selectAdapter.getCount() != 0) {
					pop.showAsDropDown(v);  
				}
			}
		});
	}

	/**
	 * Day names in Monday-first order. getData indexes this array with weekday - 1 and uses the
	 * name as the key into the table's day map.
	 */
	private String[] weeks = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	/**
	 * Returns the cell data for one day and one period, or null when the table, its items, that
	 * day, the period map or that period is absent.
	 */
	private Map<String, String> getData(int weekday, int jc, ReadTable table) {
		if (table == null) {
			return null;
		}
		Map<String, ReadTable.WeekItem>  items = table.getItems();
		if (items == null) {
			return null;
		}
		// weekday must be 1 to 7; any other value throws ArrayIndexOutOfBoundsException.
		ReadTable.WeekItem item = items.get(weeks[weekday - 1]);
		Map<String, ReadTable.JcItem> jcs = item == null ? null : item.getJcs();
		// jc is zero-based and the key is the one-based period padded to two digits. For example,
		// jc 0 gives "01", jc 8 gives "09" and jc 11 gives "12".
		String jcKey = (jc + 1 < 10) ? ("0" + (jc + 1)) : ("" + (jc + 1));
		if (jcs == null) {
			return null;
		}
		ReadTable.JcItem jcitem = jcs.get(jcKey);
		if (jcitem == null) {
			return null;
		}
		return jcitem.getJc();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * 把课表数据设置到列表上
	 **/
	private void setContent(ReadTable readtable) {
		if (readtable == null) {
			adapter.setDatas(null);
		} else {
			adapter.setDatas(readToKtable(readtable));
		}
		adapter.notifyDataSetChanged();
	}

	private List<KTableItem> readToKtable(ReadTable readtable) {
		List<KTableItem> data = new ArrayList<KTableItem>();
		int j;
		KItem[] kinfo;
		// Each row pairs period i*2+1 with i*2+2 for all seven days. With 12 periods the rows are
		// labelled 1/2, 3/4, ... 11/12. With 13, the six paired rows are followed by a row
		// labelled 13 holding only zero-based index 12.
		for (int i = 0; i < COURSE_NUM_EACH_DAY / 2; i++) {
			kinfo = new KItem[7];
			for (j = 0; j < 7; j++) {
				kinfo[j] = new KItem(getData(j + 1, i * 2, readtable),
						getData(j + 1, i * 2 + 1, readtable));
			}
			data.add(new KTableItem(i * 2 + 1 + "", i * 2 + 2 + "", kinfo));
		}
		if (COURSE_NUM_EACH_DAY % 2 != 0) {// 奇数则要加个,因为按偶数算
			kinfo = new KItem[7];
			for (j = 0; j < 7; j++) {
				kinfo[j] = new KItem(
						getData(j + 1, COURSE_NUM_EACH_DAY - 1, readtable),
						null).setSecondHide();
			}
			data.add(new KTableItem(COURSE_NUM_EACH_DAY + "", null, kinfo));

		}
		return data;
	}

	public void JWC_Grkb(String xnxqid, final String zc) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("xnxqID", xnxqid);// xnxqId 学年学期ID（可通过【JWC_GetXnxq】查询）
		params.put("zc", zc);// 周次（可通过【JWC_DateInJWCWeek】查询）

		WebServiceRequest.getInstance(mContext).send(
				"JWC_Grkb", params,
				new HttpsCallback() {

					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
						// The dialog is hidden before parsing, so a parse failure still hides it.
						// onFail leaves the grid as it was.
						hideLoadingDialog();
						try {
							// Overwrites the cache that kebiaoinfo reads, so the last week viewed
							// is the one cached.
							getLocalPreference().setString("timetable", result.toString());
							ReadTable readtable=new ReadTable(result.toString());
							setContent(readtable);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						hideLoadingDialog();
					}
				});
	}
	/**
	 * 标记今天是星期几
	 */
	public void setTextIndexIcon() {
		
		// Values 1 to 7 highlight headers week1 to week7; any other value highlights none.
		switch (DateUtils.getDayOfWeek()) {
		case 1:
			TextView week_1=(TextView)findViewById(R.id.week1);
			week_1.setBackgroundResource(R.drawable.week_point_icon);
			break;
		case 2:
			TextView week_2=(TextView)findViewById(R.id.week2);
			week_2.setBackgroundResource(R.drawable.week_point_icon);
			break;
		case 3:
			TextView week_3=(TextView)findViewById(R.id.week3);
			week_3.setBackgroundResource(R.drawable.week_point_icon);
			break;
		case 4:
			TextView week_4=(TextView)findViewById(R.id.week4);
			week_4.setBackgroundResource(R.drawable.week_point_icon);
			break;
		case 5:
			TextView week_5=(TextView)findViewById(R.id.week5);
			week_5.setBackgroundResource(R.drawable.week_point_icon);
			break;
		case 6:
			TextView week_6=(TextView)findViewById(R.id.week6);
			week_6.setBackgroundResource(R.drawable.week_point_icon);
			break;
		case 7:
			TextView week_7=(TextView)findViewById(R.id.week7);
			week_7.setBackgroundResource(R.drawable.week_point_icon);
			break;
		}
		
	}
	/** 周课表弹窗提示 */
	private void popupWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.timetableweek_pop, null);
		// The width is three fifths of ScreenConfig.SCRREN_W; for example, 1080 gives 648. The
		// background drawable is set because PopupWindow needs one for outside touches to dismiss
		// it.
		pop = new PopupWindow(view, (ScreenConfig.SCRREN_W * 3 / 5),
				LayoutParams.WRAP_CONTENT, false);  
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		pop.setOutsideTouchable(true);  
        pop.setFocusable(true);  
        pop.dismiss(); 
		
		mWeek_listview = (ListView) view.findViewById(R.id.week_listview);
		mWeek_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));  
		selectAdapter = new TimeSelectAdapter(mContext);
		mWeek_listview.setAdapter(selectAdapter);
		mWeek_listview.setOnItemClickListener(this);
	}
	/**
	 * Returns the first term whose NowXueQi contains "1", or null if none does. A null makes the
	 * caller's getXueQiId() throw, and its catch shows the failure toast.
	 */
	private XueNianBean getCurrentXnxq(List<XueNianBean> xnxqs) {
		XueNianBean xueNianBean = null;
		for (int i = 0, len = xnxqs.size(); i < len; i++) {
			if (xnxqs.get(i).getNowXueQi().contains("1")) {
				xueNianBean = xnxqs.get(i);
				break;
			}
		}
		return xueNianBean;
	}

	public void JWC_GetXnxq() {
		// The dialog shown here is hidden by whichever step of the chain ends it: a failure, an
		// empty week list, or JWC_Grkb finishing.
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send(
				"JWC_GetXnxq", params,
				new HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
						try {
							getLocalPreference().setString("getxnxq", result.toString());
							List<XueNianBean> xuenianbean = XGsonUtil.getListFromJson(false,result.toString(), XueNianBean.class);
							XueNianBean bean = getCurrentXnxq(xuenianbean);
							// Stored so that later week-picker taps request the same term.
							xnxqId = bean.getXueQiId();
							JWC_DateInJWCWeek(bean.getXueQiId());
						} catch (Exception e) {
							hideLoadingDialog();
							ToastUtils.show(mContext, "获取信息失败");
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(Exception e) {
						ToastUtils.show(mContext, "获取信息失败");
						hideLoadingDialog();
					}
				});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog shown here is hidden when JWC_Grkb finishes.
		showLoadingDialog();
		JWC_Grkb(xnxqId, weeksNum.get(position));
		// Records the chosen week number under "isdangqian"; weeksinfo and convert read this key.
		getLocalPreference().setString("isdangqian",weeksNum.get(position));
		// The suffix marks a week other than the one convert set as current. For example, with
		// current week 5 (index 4), tapping position 6 shows 第7周(非本周).
		mTv_week.setText(weeksNet.get(position)+(position==selectAdapter.getCurrentZc()?"":"(非本周)"));
		selectAdapter.setSelect(position);
		selectAdapter.notifyDataSetChanged();
		pop.dismiss();
	}
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		if (resultcode==RESULT_OK) {
			try {
				// The new period count is used the next time setContent builds rows; the grid on
				// screen is not rebuilt here.
				COURSE_NUM_EACH_DAY = Integer.parseInt(getLocalPreference().getString(TableSetActivity.MAX_JIE, "12"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String xnName=getLocalPreference().getString(TableSetActivity.XNXQNAME, "");
			String xnId=getLocalPreference().getString(TableSetActivity.XNXQID, "");
			// A new request is made only when settings stored a term name; otherwise the shown
			// table and its term stay as they are.
			if (!TextUtils.isEmpty(xnName)) {
				xnxqId=xnId;
				showLoadingDialog();
				// Restarts the chain from the week lookup, which then loads the current week's
				// table for the new term.
				JWC_DateInJWCWeek(xnxqId);
			}
		}
	}
}
