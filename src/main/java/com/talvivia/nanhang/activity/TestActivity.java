/*
 * Shows a scrolling column of thirteen buttons, each sending one named web service call through
 * WebServiceRequest. initViews builds the column through getBtn, which gives every button a
 * numeric view id from 1 to 13. onClick switches on that id to choose the matching request method.
 * Every request carries the session token from getToken, and several add fixed literal parameters
 * such as a term id. Only the week lookup displays its response, as a toast.
 */
package com.talvivia.nanhang.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends AppBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initViews());
	}

	private View initViews() {

		// The column sits inside a ScrollView so thirteen buttons can still be reached when they
		// are taller than the screen.
		ScrollView scroll = new ScrollView(mContext);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		// The second argument of getBtn becomes the view id that onClick switches on; each label
		// and id must stay paired with the matching case there.
		getBtn("获得设定日期的教务处周次 ", 1, layout).setOnClickListener(this);
		getBtn("教务处学年学期数据查询 ", 2, layout).setOnClickListener(this);
		getBtn("获得个人课表备注", 3, layout).setOnClickListener(this);
		getBtn("获得教学楼信息", 4, layout).setOnClickListener(this);
		getBtn("获得空闲教室信息", 5, layout).setOnClickListener(this);
		getBtn("获得个人成绩", 6, layout).setOnClickListener(this);
		getBtn("获得个人学分信息", 7, layout).setOnClickListener(this);
		getBtn("教务处学年学期课表分割数据查询", 8, layout).setOnClickListener(this);
		getBtn("获得校区信息", 9, layout).setOnClickListener(this);
		getBtn("获得指定学生的考试信息", 10, layout).setOnClickListener(this);
		getBtn("获得个人课表信息", 11, layout).setOnClickListener(this);
		getBtn("教务处年级数据 ", 12, layout).setOnClickListener(this);
		getBtn("获取考勤系统数据接口", 13, layout).setOnClickListener(this);

		scroll.addView(layout);
		return scroll;
	}

	/**
	 * Creates a button with the given label and id, appends it to layout at full width and wrapped
	 * height, and returns it so the caller can attach a listener.
	 */
	public Button getBtn(String msg, int id, LinearLayout layout) {

		Button button = new Button(mContext);
		button.setText(msg);
		// Ids are set by hand as small positive integers; they must be unique within this layout
		// for onClick to tell buttons apart.
		button.setId(id);
		layout.addView(button, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return button;
	}

	/**
	 * Asks for the week of a fixed term that a fixed date falls in, using the same service name
	 * and parameter keys as TableSetActivity's week lookup.
	 */
	public void JWC_DateInJWCWeek() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		// 时间
		params.put("D", "2015-10-13");
		// 学期
		params.put("xnxqID", "2015-2016-1");
		// send takes the service name, the parameter map and a callback with onSucPre, onSuc and
		// onFail; every method below follows this same pattern.
		WebServiceRequest.getInstance(mContext).send("JWC_DateInJWCWeek",
				params, new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {

					}

					@Override
					public void onSuc(Object result) {
						try {
							// The raw response text is shown as a toast; an exception while
							// converting or showing it is printed and otherwise ignored.
							ToastUtils.show(mContext, result.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	/**
	 * Requests the term list with only the token; TableSetActivity parses this same call into
	 * XueNianBean items.
	 */
	public void JWC_GetXnxq() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("JWC_GetXnxq", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {

					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	/**
	 * Sends the token with a fixed term id under the key xnxqID.
	 */
	public void JWC_GRBKbz() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("xnxqID", "2015-2016-1");
		WebServiceRequest.getInstance(mContext).send("JWC_GRBKbz", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	public void JWC_GetJxlcx() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		// The campus parameter key here is a Chinese string rather than an ASCII name; key and
		// value reach the service exactly as written.
		params.put("校区ID", "1");
		WebServiceRequest.getInstance(mContext).send("JWC_GetJxlcx", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	/**
	 * Sends only the token, with no date, term or building filter.
	 */
	public void JWC_GetKxjscx() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("JWC_GetKxjscx", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	public void JWC_GetStudentCJ() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("xnxqID", "2014-2015-2");
		// kcmc and lx are sent as empty strings rather than left out of the map, alongside a fixed
		// term id.
		params.put("kcmc", "");
		params.put("lx", "");
		WebServiceRequest.getInstance(mContext).send("JWC_GetStudentCJ",
				params, new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	/**
	 * Sends only the token; no term id is passed to this call.
	 */
	public void JWC_GetStudentCjXfOrPjjd() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send(
				"JWC_GetStudentCjXfOrPjjd", params, new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	public void JWC_GetXnxqKBFG() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		// This call names its term parameter XQId, not xnxqID as the other term-based calls do.
		params.put("XQId", "2014-2015-1");
		WebServiceRequest.getInstance(mContext).send("JWC_GetXnxqKBFG", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	/**
	 * Sends only the token.
	 */
	public void JWC_GetXqcx() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("JWC_GetXqcx", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	public void JWC_Getkscx() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		// The term key is a Chinese string here too, unlike the xnxqID key used by the other
		// term-based calls.
		params.put("学年学期ID", "2014-2015-2");
		WebServiceRequest.getInstance(mContext).send("JWC_Getkscx", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	public void JWC_Grkb() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		params.put("xnxqID", "2015-2016-1");
		// Adds a week number zc, passed as a string, to a fixed term id.
		params.put("zc", "4");
		WebServiceRequest.getInstance(mContext).send("JWC_Grkb", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	/**
	 * Sends only the token.
	 */
	public void JWC_NJjson() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("JWC_NJjson", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	/**
	 * Sends only the token to the attendance service.
	 */
	public void Kq_GetSignInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(mContext).send("Kq_GetSignInfo", params,
				new WebServiceRequest.HttpsCallback() {
					@Override
					public void onSucPre(Object result) {
					}

					@Override
					public void onSuc(Object result) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each case number matches an id given in initViews; a view id with no case does nothing.
		switch (v.getId()) {
		case 1:
			JWC_DateInJWCWeek();
			break;
		case 2:
			JWC_GetXnxq();
			break;
		case 3:
			JWC_GRBKbz();
			break;
		case 4:
			JWC_GetJxlcx();
			break;
		case 5:
			JWC_GetKxjscx();
			break;
		case 6:
			JWC_GetStudentCJ();
			break;
		case 7:
			JWC_GetStudentCjXfOrPjjd();
			break;
		case 8:
			JWC_GetXnxqKBFG();
			break;
		case 9:
			JWC_GetXqcx();
			break;
		case 10:
			JWC_Getkscx();
			break;
		case 11:
			JWC_Grkb();
			break;
		case 12:
			JWC_NJjson();
			break;
		case 13:
			Kq_GetSignInfo();
			break;
		}
	}
}
