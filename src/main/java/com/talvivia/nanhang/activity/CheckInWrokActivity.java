/*
 * Shows attendance figures for one month, chosen from a popup list of the twelve months of the
 * current year. On start it fills the list from the Kq_GetSignInfo service and stores the raw
 * response in the local database as a KaoqinBean, replacing any row already saved under the
 * current year-month. Picking a month in the popup reads that month's stored row instead of
 * calling the service, so months with no saved row show an empty list. All paths end in
 * setContent, which turns the response's last-month parameters into three two-column rows for the
 * adapter.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.CheckInWrokAdapter;
import com.talvivia.nanhang.adapter.TimeSelectAdapter;
import com.talvivia.nanhang.bean.KaoqinBean;
import com.talvivia.nanhang.bean.KaoqinData;
import com.talvivia.nanhang.utils.AccountUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.google.gson.JsonElement;
import com.xc.lib.layout.ScreenConfig;
import com.xc.lib.xutils.db.sqlite.Selector;
import com.xc.lib.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查考勤
 * 
 */
public class CheckInWrokActivity extends AppBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Header area that opens the month popup when tapped.
	 */
	private View mLayout_month;
	private TextView mTv_years,mTv_month;
	private ListView mCheckin_listview;
	private CheckInWrokAdapter mCheckInWrokAdapter;

	private PopupWindow pop;
	private ListView mWeek_listview; //弹出框
	private TimeSelectAdapter selectAdapter ;
	/**
	 * Icon for each row built in setContent: index 0 for the attendance-days and shift-hours rows,
	 * index 1 for the absence row; index 2 is not used here.
	 */
	int[] img = new int[] {R.drawable.move_chuqing,R.drawable.move_queqing,R.drawable.move_shijian};
	
	/**
	 * Zero-based as returned by Calendar, so January is 0; it is shown as currentMonth+1 and also
	 * used as the popup's selected row.
	 */
	private int  currentMonth;//当前时间默认选中月份
	private int  currentYear;//当前年
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkinwrok);
		
		// Year and month must be set before initview and popupWindow, which both read them.
		Calendar ca = Calendar.getInstance();//得到一个Calendar的实例 
		currentYear = ca.get(Calendar.YEAR);
		currentMonth = ca.get(Calendar.MONTH); //月份
		
		initTitleBar();
		initview();
		popupWindow();
		// Runs last so the adapter used by setContent already exists when the response arrives.
		getKq_GetSignInfo();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("查考勤");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	/**
	 * 获取本地数据库
	 * @return
	 */
	private KaoqinBean getDataForDb(String time) {
		// Stays null when no row matches or the query throws, and callers treat both cases as no
		// data.
		KaoqinBean bean = null;
		try {
			bean = AccountUtils
					.getDb(mContext)
					.findFirst(
							Selector.from(KaoqinBean.class).where("_time", "=",
									time));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 删除本地月份
	 */
	private void deleteLocaMonth() {
		// Looks up the row keyed by the current year-month formatted with DateUtil.yymm, so saving
		// after this leaves one row for that key.
		KaoqinBean bean = getDataForDb(DateUtil.yymm.format(new Date()));
		if (bean != null) {
			try {
				AccountUtils.getDb(mContext).delete(bean);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	private void initview() {
		mLayout_month = findViewById(R.id.layout_month);
		mTv_years = (TextView) findViewById(R.id.tv_years);
		mTv_month = (TextView) findViewById(R.id.tv_month);
		mCheckin_listview = (ListView) findViewById(R.id.checkin_listview);
		
		mCheckInWrokAdapter = new CheckInWrokAdapter(mContext);
		mCheckin_listview.setAdapter(mCheckInWrokAdapter);
		
		mLayout_month.setOnClickListener(this);
		mTv_years.setText(currentYear + "年");
		mTv_month.setText((currentMonth+1) + "月份");
	}
	
	
	private void popupWindow() {

		// 显示弹窗
		View view = LayoutInflater.from(this).inflate(
				R.layout.timetableweek_pop, null);
		// The popup is three fifths of the screen width and as tall as its list.
		pop = new PopupWindow(view, ScreenConfig.SCRREN_W * 3 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that outside touches can close the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.dismiss();
		mWeek_listview = (ListView) view.findViewById(R.id.week_listview);
		mWeek_listview.setSelector(new ColorDrawable(0));
		
		selectAdapter = new TimeSelectAdapter(mContext);
		// Highlights the current month before the user picks one.
		selectAdapter.setSelect(currentMonth); //默认选中时间
		
		List<String> months = new ArrayList<String>();
		// Row i holds month i+1, so a list position maps to month number position+1 in
		// onItemClick.
		for(int i=0;i<12;i++){
			months.add((i+1)+"月份");
		}
		selectAdapter.setDatas(months);
		mWeek_listview.setAdapter(selectAdapter);
		mWeek_listview.setOnItemClickListener(this);
	}

	private void setContent(KaoqinData data) {
		// Null clears the list, which happens when the chosen month has no stored row.
		if (data == null) {
			mCheckInWrokAdapter.setDatas(null);
			mCheckInWrokAdapter.notifyDataSetChanged();
		}else{
			List<CheckInWrokAdapter.KqItem> datas = new ArrayList<CheckInWrokAdapter.KqItem>();
			KaoqinData.Lastmonth last = data.getLastMonth();
			
			String queqin = "";
			try {
			// The absence value is in hours and is divided by 8 to give days, e.g. "16" gives 2.0
			// and the text "2.0"; a missing or non-numeric value leaves the text empty.
			double num = Double.parseDouble(last.getparams().get("缺勤(时)"));
			 queqin = (num/8)+"";
			} catch (Exception e) {
				e.printStackTrace();
			}
			datas.add(new CheckInWrokAdapter.KqItem("应出勤天数", "实出勤天数",
					getNumber(
							last.getparams().get("应出勤(天)")),
							getNumber(last.getparams().get("实出勤(天)")),
					img[0]));
			// The leave-days column has no source value here and always shows an empty string.
			datas.add(new CheckInWrokAdapter.KqItem("缺勤天数", "请假天数", queqin,"",
					img[1]));
			// Only day-shift hours are filled; the night-shift column is left empty.
			datas.add(new CheckInWrokAdapter.KqItem("白班工时", "夜班工时",
					getNumber(last.getparams().get("白班(时)")),
					"",
					img[0]));
			mCheckInWrokAdapter.setDatas(datas);
			mCheckInWrokAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 截取数字中 数字
	 * @param value
	 * @return
	 */
	private String getNumber(String value){
		// Returns the value re-printed as a double, e.g. "22" becomes "22.0"; null or non-numeric
		// input returns "" because the exception is caught.
		String result = "";
		try {
			Double v = Double.parseDouble(value);
			result = v+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_month:

			int[] loc = new int[2];
			v.getLocationOnScreen(loc);

			// Opens the month list anchored below the header.
			pop.showAsDropDown(v);

			break;

		default:
			break;
		}

	}

	private void getKq_GetSignInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send(
				"Kq_GetSignInfo", params,
				new SimpleHttpsCallback() {
					@Override
					public void onResult(int error, String errormsg,
							JsonElement obj) {
						if (error == 0) {
							// The list shows fresh data first, and then the same JSON is saved for
							// reuse when the month is picked later.
							setContent(new KaoqinData(obj.toString()));
							KaoqinBean bean = new KaoqinBean();
							bean.setData(obj.toString());
							bean.setDate(DateUtil.yymm.format(new Date()));
							try {
								// 删除本地当月旧数据
								deleteLocaMonth();
								AccountUtils.getDb(mContext).save(bean);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void setData(int index){
		// index is the 1-based month and is zero-padded to two digits, e.g. position 2 gives index
		// 3 and the key currentYear-03.
		String yearMonth = currentYear+"-"+(index<10?("0"+index):index+"");
		KaoqinBean bean = getDataForDb(yearMonth);
		if (bean == null) {
			setContent(null);
		}else {
			setContent(new KaoqinData(bean.getData()));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup position is zero-based, so one is added to get the month number that setData
		// expects.
		setData((position+1));
		selectAdapter.setSelect(position);
		selectAdapter.notifyDataSetChanged();
		// The month label takes the popup row text, such as "3月份", so the header matches the
		// picked row.
		mTv_month.setText(selectAdapter.getDataAt(position));
		pop.dismiss();
	}
	
	
}
