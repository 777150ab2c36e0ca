/*
 * Lets the user browse departments in two tabs, teachers and students, each one a
 * DepartmentMainFragment in a ViewPager. The radio group picks the page. Each tab's department
 * data is fetched by getStuOu, cached in teacher_ou or stu_ou, and passed to that tab's fragment
 * through requestData. The teacher data loads at start; the student data waits until the student
 * tab is first chosen.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.PositionMorePageAdapter;
import com.talvivia.nanhang.bean.OUBean;
import com.talvivia.nanhang.controller.SearchController;
import com.talvivia.nanhang.fragment.company.DepartmentMainFragment;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择部门
 * */
public class SelectDepartmentActivity extends AppBaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup rgTopTab;
	private DepartmentMainFragment teacher;
	private DepartmentMainFragment student;
	/**
	 * Intent extra, read into isTeacher in onCreate.
	 */
	public static final String ISTEACHER = "isteacher";
	private boolean isTeacher = false;
	private String op = "User_GetStuOU";
	private PositionMorePageAdapter mpositionMorePageAdapter;
	private ArrayList<Fragment> fragmentsList;
	private ViewPager pager;
	private SearchController searchcontroller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department);
		pager = (ViewPager) findViewById(R.id.viewpager);
		rgTopTab = (RadioGroup) findViewById(R.id.rgTopTab);
		rgTopTab.setOnCheckedChangeListener(this);
		initTitleBar();
		isTeacher = getIntent().getBooleanExtra(ISTEACHER, false);
		// Must run before the adapter is built below, since the adapter is given fragmentsList.
		initPager();
		showLoadingDialog();
		// The start-up load is always the teacher list, whatever the intent extra says.
		getStuOu(getToken(), "User_GetTeachOU", true);
		searchcontroller = new SearchController(mContext,
				(EditText) findViewById(R.id.et_sreachname),
				(ViewGroup) findViewById(R.id.framelayout2));

		mpositionMorePageAdapter = new PositionMorePageAdapter(
				getSupportFragmentManager(), fragmentsList);
		pager.setAdapter(mpositionMorePageAdapter);
	}

	private void initPager() {
		fragmentsList = new ArrayList<Fragment>();
		student = new DepartmentMainFragment(14, false, "User_GetStuOU");
		teacher = new DepartmentMainFragment(16, true, "User_GetTeachOU");
		// Teacher sits at index 0 and student at index 1; onCheckedChanged relies on this order
		// when it calls setCurrentItem.
		fragmentsList.add(teacher);
		fragmentsList.add(student);
	}

	TitleBar titleBar;
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		 titleBar = new TitleBar(this, 0, 0, 8);
		titleBar.setTitleName("");
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		// Shown until the first successful response changes it to 通讯录.
		titleBar.setLeftText("请求中...");
		titleBar.getLeftTvBack().setTextSize(15);
		titleBar.getMidTitle().setTextSize(16);
	}

	/**
	 * Cached responses. A null value means that tab has not loaded yet, so onCheckedChanged will
	 * request it again.
	 */
	OUBean teacher_ou;
	OUBean stu_ou;

	private void getStuOu(String token, final String op,
			final boolean isTeacher) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", token);
		WebServiceRequest.getInstance(mContext).send(op, params,
				new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object result) {
						AppLog.LogD("xxb", result.toString());
						onFinish();
						try {
							OUBean oubean = XGsonUtil.getObjectFromJson(false,
									result.toString(), OUBean.class);
							// The isTeacher argument, not the op name, picks which cache and
							// fragment receive the result.
							if (isTeacher) {
								teacher_ou = oubean;
								teacher.requestData(oubean);
							} else {
								stu_ou = oubean;
								student.requestData(oubean);
							}
							titleBar.setLeftText("通讯录");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoadingDialog();
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_teacher:
			pager.setCurrentItem(0);
			// Clears the fragment of the tab being left. Its cached OUBean stays, so switching
			// back sends no new request.
			student.clear();
			if (teacher_ou == null) {
				getStuOu(getToken(), "User_GetTeachOU", true);
			}
			break;
		case R.id.rb_student:
			pager.setCurrentItem(1);
			teacher.clear();
			if (stu_ou == null) {
				getStuOu(getToken(), "User_GetStuOU", false);
			}
			break;

		default:
			break;
		}
	}
}
