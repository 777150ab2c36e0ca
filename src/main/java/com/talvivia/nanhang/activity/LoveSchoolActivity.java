/*
 * Shows a grid of campus-culture entries and opens a screen when some of them are tapped.
 * getMenuList builds the tagged items, adds the employment entry only for login types 1 and 2, and
 * sorts by tag, so grid order follows tags rather than insertion order. onItemClick reads the
 * tapped item back from the adapter by position and switches on its tag. Tags with no case do
 * nothing.
 */
package com.talvivia.nanhang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.AppBaseActivity;
import com.talvivia.nanhang.adapter.SchoolGridAdapter;
import com.talvivia.nanhang.adapter.SchoolGridAdapter.LoveSchoolItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 校园文化活动
 */
public class LoveSchoolActivity extends AppBaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView gridview;
	private SchoolGridAdapter mAdapter;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loveschool);
		
		initTitleBar();
		initView();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTitleBar(){
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("校园文化");
		titleBar.getLeftTvBack().setTextSize(16);
		titleBar.getMidTitle().setTextSize(16);
	}
	

	public void initView() {
		gridview = (GridView) findViewById(R.id.gridview);
		// A ColorDrawable of 0 is transparent, so tapped cells show no selection highlight.
		gridview.setSelector(new ColorDrawable(0));
		mAdapter = new SchoolGridAdapter(mContext, getMenuList());
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(this);
	}


	/**
	 * Orders items by ascending tag; equal tags compare as 0, and since Collections.sort is stable
	 * they keep insertion order.
	 */
	private Comparator<LoveSchoolItem> ascComparator = new Comparator<LoveSchoolItem>(){
		@Override
		public int compare(LoveSchoolItem lhs, LoveSchoolItem rhs) {
			int tag = 0;
			if (lhs.tag > rhs.tag)
				tag = 1;
			else if (lhs.tag < rhs.tag)
				tag = -1;
			else
				tag = 0;
			return tag;
		}
	};
	
	/**
	 * The tag-5 item is appended last, but the sort places it after tag 4, so for login type 1 the
	 * order is 0, 1, 2, 3, 4, 5, 6, 7, 9.
	 */
	private List<LoveSchoolItem> getMenuList() {
		List<LoveSchoolItem> data = new ArrayList<LoveSchoolItem>();
		data.add(new LoveSchoolItem(R.drawable.school_gaikuang, "学校概况", 0));
		data.add(new LoveSchoolItem(R.drawable.school_tongzhi, "校园通知", 1));
		data.add(new LoveSchoolItem(R.drawable.school_qikan, "校园期刊", 2));
		data.add(new LoveSchoolItem(R.drawable.school_jinengpeixun, "技能培训", 3));
		data.add(new LoveSchoolItem(R.drawable.school_lifeserver, "生活服务", 4));
		data.add(new LoveSchoolItem(R.drawable.school_xiaoyuanfengyun, "校园风云榜", 6));//校园风云榜
		data.add(new LoveSchoolItem(R.drawable.school_shujixiangzhang, "书记校长信箱", 7));//书记校长信箱
		data.add(new LoveSchoolItem(R.drawable.school_exchanage, "互动交流", 9));
		
		int logintype = getLoginType();
		if(logintype == 1 || logintype == 2 )
			data.add(new LoveSchoolItem(R.drawable.school_jiuye, "就业信息", 5));//就业信息
		
		Collections.sort(data, ascComparator);
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the sorted list the adapter was built from, so the item is looked
		// up there rather than guessed from position.
		LoveSchoolItem item = mAdapter.getDataAt(position);
		switch (item.tag) {
		case 0://学校概况
			intent = new Intent(mContext, SchoolSurveyActivity.class);
			startActivity(intent);
			break;
		case 7://书记校长信箱
			// Tag 7 opens the web view with a fixed URL and title and isTitle set to false.
			intent = new Intent(mContext, ClerkInfoWebViewActivity.class);
			intent.putExtra("isTitle", false);
			intent.putExtra("url", "http://xf.nchu.edu.cn");
			intent.putExtra("title", "书记校长信箱");
			startActivity(intent);
			break;
		case 8:
			// Tags 8 and 10 both open department selection, with isteacher false for students and
			// true for teachers.
			intent = new Intent(mContext, SelectDepartmentActivity.class);	
			intent.putExtra("isteacher", false);//学生
			startActivity(intent);
			break;
		case 10:
			intent = new Intent(mContext, SelectDepartmentActivity.class);
			intent.putExtra("isteacher", true);//教师
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
