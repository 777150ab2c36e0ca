/*
 * Loads the school description from News_GetSchoolDescription and shows it as formatted HTML in
 * one text view, with a loading dialog up while the request runs.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.bean.SchoolIntroBean;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import java.util.List;

/**
 * 学校概况
 * 
 */
public class SchoolSurveyActivity extends AppBaseActivity {

	private TextView tv_content;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolsurvey);
		initview();
		initTitleBar();
		getSchoolSurVey();
	}

	private void initview() {
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("学校概况");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}

	private void getSchoolSurVey() {
		showLoadingDialog();
		WebServiceRequest.getInstance(mContext).send(
				"News_GetSchoolDescription", new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						// Called first so the dialog closes before parsing, even if parsing fails.
						onFinish();
						try {
							// Only the first item's content is shown. An empty list makes get(0)
							// throw; the catch logs it and the text stays empty.
							List<SchoolIntroBean> bean = XGsonUtil
									.getListFromJson(false, result.toString(),
											SchoolIntroBean.class);
							// Html.fromHtml turns the HTML markup into styled text for the
							// TextView.
							tv_content.setText(Html.fromHtml(bean.get(0)
									.getNewsContent().toString()));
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
}
