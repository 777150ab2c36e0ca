/*
 * Shows the details of one timetable entry passed in the intent extra "table". onCreate reads the
 * entry, then initTitleBar puts the course name in the title bar and initview fills five text
 * views. Those are the weekday and period, then the course, classroom, teacher and week values
 * from the entry's info map. Both init methods read table, so it must be assigned before they run;
 * without the extra, the views keep their layout text.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.bean.TableDetail;

import java.io.Serializable;

public class KeTableDetailActivity extends AppBaseActivity {

	TitleBar titleBar;
	private TableDetail table;
	private TextView nameTv;
	private TextView jiaoshiTv;
	private TextView teacherTv;
	private TextView weekTv;
	private TextView jcTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ketable_detail);
		Serializable sera = getIntent().getSerializableExtra("table");
		// A missing extra leaves table null, and both init methods then skip filling data.
		if (sera!= null){
			table = (TableDetail) sera;
		}
		
		initTitleBar();
		initview();
		
	}

	private void initview() {
		nameTv = (TextView)findViewById(R.id.nameTv);
		jiaoshiTv = (TextView)findViewById(R.id.jiaoshiTv);
		teacherTv = (TextView)findViewById(R.id.teachertv);
		jcTv = (TextView)findViewById(R.id.jcTv);
		weekTv = (TextView)findViewById(R.id.weekTv);
		if (table!=null){
			// If getInfo() returns null, getValueForTable throws; the catch logs it and leaves the
			// later views unset, while jcTv, set first, is already filled.
			try{
				// A week index of 2 and a jc value of 3 give "周三 3节".
				jcTv.setText(getWeek(table.getWeek())+" "+table.getJc()+"节");
				nameTv.setText(getValueForTable("课程名"));
				jiaoshiTv.setText(getValueForTable("教室"));
				teacherTv.setText(getValueForTable("教师"));
				weekTv.setText(getValueForTable("周次"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns an empty string when the key is absent, so setText never gets null.
	 */
	private String getValueForTable(String key){
		String str = table.getInfo().get(key);
		return str == null ? "" : str;
	}
	
	/**
	 * Maps 0 through 6 to the labels 周一 through 周日; any other value, such as 7 or -1, yields an
	 * empty string.
	 */
	private String getWeek(int week) {
		String result = "";
		switch (week) {
		case 0:
			result = "周一";
			break;
		case 1:
			result = "周二";
			break;
		case 2:
			result = "周三";
			break;
		case 3:
			result = "周四";
			break;
		case 4:
			result = "周五";
			break;
		case 5:
			result = "周六";
			break;
		case 6:
			result = "周日";
			break;
		default:
			break;
		}
		return result;
	}
	

	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		// Both the entry and its info map are checked here because this runs outside initview's
		// try block.
		if (table != null && table.getInfo() !=  null)
			titleBar.setLeftText(table.getInfo().get("课程名"));
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}
}
