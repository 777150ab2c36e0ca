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
import java.util.List;

/**
 * 移动办公
 *
 */
public class MoveOfficeActivity extends AppBaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView gridview;
	private SchoolGridAdapter mAdapter;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moveoffice);
		initTitleBar();
		initView();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTitleBar(){
		TitleBar titleBar = new TitleBar(this, 0, 8, 8);
		titleBar.setLayoutBackgroundColor(R.color.main_title);
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftText("移动办公");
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
	 * Tags 0, 1 and 2 match the cases in onItemClick; a new item needs a matching case or tapping
	 * it does nothing.
	 */
	private List<LoveSchoolItem> getMenuList() {
		List<LoveSchoolItem> data = new ArrayList<LoveSchoolItem>();
		data.add(new LoveSchoolItem(R.drawable.btn_icon_bumengg, "部门公告", 0));
		data.add(new LoveSchoolItem(R.drawable.btn_icon_gerengonggao, "个人待办", 1));
		data.add(new LoveSchoolItem(R.drawable.btn_icon_xuexiaowenjian, "学校文件", 2));
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is fetched from the adapter by position and dispatched on its tag.
		LoveSchoolItem item = mAdapter.getDataAt(position);
		switch (item.tag) {
		case 0://部门公告
			// AnnouncementActivity receives the title extra, which is the only difference from the
			// tag-2 case.
			intent = new Intent(mContext, AnnouncementActivity.class);	
			intent.putExtra("title", "部门公告");
			startActivity(intent);
			break;
		case 1://个人待办
			intent = new Intent(mContext, ToDoActivity.class);	
			startActivity(intent);
			break;
		case 2://学校文件
			// Same screen as tag 0, told apart only by this title.
			intent = new Intent(mContext, AnnouncementActivity.class);	
			intent.putExtra("title", "学校文件");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
