/*
 * Lets the user pick the current academic term and the maximum number of class periods for the
 * timetable. Both choices are stored in local preferences, together with the current, start and
 * end week numbers for that term. On creation the screen first shows whatever was saved earlier,
 * then asks the web service for the term list. The term flagged as current is applied through
 * setXnxq, which saves it and then requests today's week within that term. One XWheelSelect dialog
 * serves both pickers, and pressing back returns RESULT_OK to the caller.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.utils.time.DateUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.bean.WeekSECBean;
import com.talvivia.nanhang.bean.XueNianBean;
import com.talvivia.nanhang.dialog.XWheelSelect;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课表设置
 */
public class TableSetActivity extends AppBaseActivity implements android.view.View.OnClickListener {

	/**
	 * Preference keys for the term id, term name, current/start/end week, selected week and
	 * maximum period count; being public static, other classes can read the same stored values.
	 */
	public static String XNXQID = "nh_xnxq_id";
	public static String XNXQNAME = "nh_xnxq_name";
	public static String XNXQN_WEEK_C = "nh_xnxq_week_c";
	public static String XNXQN_WEEK_S = "nh_xnxq_week_s";
	public static String XNXQN_WEEK_E = "nh_xnxq_week_e";
	public static String SELECT_ZC = "nh_selec_zc";
	public static String MAX_JIE = "table_jie_number_max";

	/**
	 * Shared picker; whichever of selectXnxq or selectJieshu ran last owns its data and callback.
	 */
	private XWheelSelect select;
	/**
	 * Term list from the last successful JWC_GetXnxq response; it stays null until then, which
	 * keeps the term picker from opening.
	 */
	private List<XueNianBean> xuenianbean;
	/**
	 * Position in xuenianbean of the term treated as selected; set by getCurrentXnxq and by the
	 * picker callback, and used to preselect the wheel.
	 */
	private int currentIndex = 0;

	/**
	 * Inclusive bounds of the period-count picker: 5 to 20 gives 16 choices.
	 */
	private int jMax = 20;
	private int jMin = 5;

	/**
	 * Name and id of the applied term, loaded from preferences here and replaced by setXnxq.
	 */
	private String xName = null;
	private String xId = null;

	private TextView mXueqi;
	private TextView mZhoushu;
	private TextView mMost_jieshu;
	private TextView mQishiri;

	private View mLayout_xueqi;
	private View mLayout_zhoushu;
	private View mLayout_jieshu;
	private View mLauout_qishiri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tableset);
		initTitleBar();
		initview();
		select = new XWheelSelect(mContext, true);

		// 获取本地保存的学年
		xName = getLocalPreference().getString(XNXQNAME, "");
		xId = getLocalPreference().getString(XNXQID, "");
		// 获取本地保存周次
		String zhouci = getLocalPreference().getString(XNXQN_WEEK_C, "");
		// Falls back to "12" when no maximum period count has been saved yet.
		String maxJie = getLocalPreference().getString(MAX_JIE, "12");
		mMost_jieshu.setText(maxJie);

		mZhoushu.setText("没有周次信息");
		// A saved current week is shown as "第N周"; an empty value keeps the placeholder set just
		// above.
		if (!TextUtils.isEmpty(zhouci)) {
			mZhoushu.setText("第" + zhouci + "周");
		}

		mXueqi.setText("请选择当前学期");
		// With a saved term, its name is shown and its week refreshed at once, before the term
		// list arrives. The term list request below runs in every case and, on success, replaces
		// this term with the one the server marks as current.
		if (!TextUtils.isEmpty(xName)) {
			// 显示学期
			mXueqi.setText(convert(xName));
			// 显示周次
			JWC_DateInJWCWeek(xId);
		}

		// 设置选择学期列表
		JWC_GetXnxq();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("课程表设置");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void initview() {
		mLayout_xueqi = findViewById(R.id.layout_xueqi);
		mXueqi = (TextView) findViewById(R.id.xueqi);

		mLayout_zhoushu = findViewById(R.id.layout_zhoushu);
		mZhoushu = (TextView) findViewById(R.id.zhoushu);

		mLayout_jieshu = findViewById(R.id.layout_jieshu);
		mMost_jieshu = (TextView) findViewById(R.id.most_jieshu);

		mLauout_qishiri = findViewById(R.id.lauout_qishiri);
		mQishiri = (TextView) findViewById(R.id.qishiri);

		mLayout_xueqi.setOnClickListener(this);
		mLayout_zhoushu.setOnClickListener(this);
		mLayout_jieshu.setOnClickListener(this);
		mLauout_qishiri.setOnClickListener(this);
	}

	/**
	 * 获得当前学期的学年信息
	 */
	private XueNianBean getCurrentXnxq(List<XueNianBean> xnxqs) {
		int len = xnxqs.size();
		for (int i = 0; i < len; i++) {
			// Returns the first term whose current flag contains "1" and records its position in
			// currentIndex; e.g. flags "0","1","0" give index 1.
			if (xnxqs.get(i).getNowXueQi().contains("1")) {
				// 当前学期
				currentIndex = i;
				return xnxqs.get(i);
			}
		}
		// With no flagged term, null is returned and currentIndex keeps its previous value.
		return null;
	}

	public void JWC_GetXnxq() {
		// The loading dialog is hidden in both onSuc and onFail, so each way out of the request
		// closes it.
		showLoadingDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("JWC_GetXnxq", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {

					}

					@Override
					public void onSuc(Object result) {
						hideLoadingDialog();
						try {
							// The parsed list is kept for the term picker before the current term
							// is applied; any parse or apply exception is only printed, leaving
							// the screen showing the cached values.
							xuenianbean = XGsonUtil.getListFromJson(false,
									result.toString(), XueNianBean.class);
							setXnxq(getCurrentXnxq(xuenianbean));
						} catch (Exception e) {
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
	 * 获得当前的周次
	 * 
	 * @param xnxqId
	 *            学年学期
	 */
	public void JWC_DateInJWCWeek(String xnxqId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		// Today's date in DateUtil.yymmdd format is sent with the term id; the response is read as
		// that date's week data within the term.
		params.put("D", DateUtil.yymmdd.format(new Date()));
		params.put("xnxqID", xnxqId);
		WebServiceRequest.getInstance(mContext).send("JWC_DateInJWCWeek",
				params, new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {

					}

					@Override
					public void onSuc(Object result) {
						try {
							List<WeekSECBean> beans = XGsonUtil
									.getListFromJson(false, result.toString(),
											WeekSECBean.class);
							// Only the first element is used. Its current week becomes both the
							// stored current week and the default selected week under SELECT_ZC,
							// replacing any earlier selection.
							if (beans != null && beans.size() > 0) {
								WeekSECBean bean = beans.get(0);
								// 显示周次
								mZhoushu.setText("第" + bean.getCurrent() + "周");

								getLocalPreference().setString(XNXQN_WEEK_C,
										bean.getCurrent());
								getLocalPreference().setString(XNXQN_WEEK_S,
										bean.getStart());
								getLocalPreference().setString(XNXQN_WEEK_E,
										bean.getEnd());

								// 当前选择周次默认为当前周次
								getLocalPreference().setString(SELECT_ZC,
										bean.getCurrent());
							} else {
								// An empty or null list clears all four week keys, so no week from
								// a previous term survives.
								mZhoushu.setText("没有周次信息");
								getLocalPreference().setString(XNXQN_WEEK_C, "");
								getLocalPreference().setString(XNXQN_WEEK_S, "");
								getLocalPreference().setString(XNXQN_WEEK_E, "");
								getLocalPreference().setString(SELECT_ZC, "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						// A failed request only shows a toast; the stored week values and the
						// label stay as they were.
						ToastUtils.show(mContext, "获取信息失败");
					}
				});
	}

	private String convert(String data) {
		// Splits off the last two characters as the half-year marker: a name ending in "-1"
		// becomes the rest plus "上学期", and any other ending, e.g. "-2", gives "下学期". Names shorter
		// than two characters make substring throw.
		String schoolYear = data.substring(0, data.length() - 2);
		String term = "-1".equals(data.substring(data.length() - 2)) ? "上学期"
				: "下学期";
		return schoolYear + term;
	}

	private void setXnxq(XueNianBean item) {

		// Replaces the applied term, then saves its id and name.
		xName = item.getXueQiName();
		xId = item.getXueQiId();

		// 显示学期
		mXueqi.setText(convert(xName));
		// 保留学年和学期
		getLocalPreference().setString(XNXQID, xId);
		getLocalPreference().setString(XNXQNAME, xName);
		// The three week keys are cleared so no week from the previous term remains while the
		// request below is pending; SELECT_ZC is reset only when the week response arrives.
		getLocalPreference().setString(XNXQN_WEEK_C, "");
		getLocalPreference().setString(XNXQN_WEEK_S, "");
		getLocalPreference().setString(XNXQN_WEEK_E, "");

		// 显示第几周
		try {
			JWC_DateInJWCWeek(xId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void selectXnxq(List<XueNianBean> data) {
		int len = data.size();
		String[] datas = new String[len];
		for (int i = 0; i < len; i++) {
			// 数据转换
			datas[i] = convert(data.get(i).getXueQiName());
		}
		// Labels are built from the same list in the same order, so a wheel index maps straight
		// back to xuenianbean.
		select.setSignData(datas);
		select.setCallback(new Callback<int[]>() {
			@Override
			public void onSuccess(int[] value) {
				// value[0] is the chosen row index; applying that term also sends a fresh week
				// request.
				currentIndex = value[0];
				XueNianBean item = xuenianbean.get(currentIndex);
				setXnxq(item);
			}
		});
		// Opens with the current term preselected.
		select.show(currentIndex);
	}

	private void selectJieshu() {
		// One label per period count from jMin to jMax inclusive; with 5 and 20 that is
		// datas[0]="5" through datas[15]="20".
		final String[] datas = new String[jMax - jMin + 1];
		for (int i = jMin; i <= jMax; i++) {
			datas[i - jMin] = i + "";
		}
		select.setSignData(datas);
		select.setCallback(new Callback<int[]>() {
			@Override
			public void onSuccess(int[] value) {
				// The chosen label is shown and saved as a string under MAX_JIE, the key read with
				// default "12" in onCreate.
				mMost_jieshu.setText(datas[value[0]]);
				getLocalPreference().setString(MAX_JIE, datas[value[0]]);
			}
		});
		select.show();
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before finishing, whether or not anything changed on this screen.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_xueqi:
			// The term picker opens only after the term list has loaded.
			if (xuenianbean != null)
				selectXnxq(xuenianbean);
			break;
		case R.id.layout_jieshu:
			selectJieshu();
			break;
		}
	}
}
