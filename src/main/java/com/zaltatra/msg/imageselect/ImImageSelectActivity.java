/*
 * Screen that shows the shared selected-image list in a grid. Tapping any cell opens the album
 * list in ImPhotoGridActivity. onResume reloads the grid from ImConfig.drr and recomputes how many
 * more images may be picked. Leaving the screen for good clears that shared list.
 */
package com.zaltatra.msg.imageselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;

public class ImImageSelectActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView gridview;
	private ImAddImageGridAdapter addImageGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_imageselect_main);
		//初始化标题栏
		initTitleBar();
		initview();
	}

	/**
	 * 初始化标题栏
	 */
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this,0,0,8);
		titleBar.setLayoutBackgroundColor(R.color.main_color);
		titleBar.setLeftText("");
		titleBar.setTitleColor(R.color.white);
		titleBar.setLeftDrawable(R.drawable.im_back_arrow);
		titleBar.setTitleName("添加照片");
	}

	private void initview() {
		gridview = (GridView) findViewById(R.id.gridview);
		// The adapter is built over the static ImConfig.drr list, so selections made on other
		// screens appear here after update.
		addImageGridAdapter = new ImAddImageGridAdapter(getApplicationContext(),ImConfig.drr);
		gridview.setAdapter(addImageGridAdapter);
		gridview.setOnItemClickListener(this);
	}


	/**
	 * 刷新
	 */
	private void update() {
		addImageGridAdapter.setData(ImConfig.drr);
		// Remaining slots are the limit minus the current selections, e.g. 9 - 3 = 6.
		ImConfig.SELECT_MAX = ImConfig.SELECT_MAX_NUM - ImConfig.drr.size();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying this screen empties the shared selection, so the next visit starts with no
		// images.
		ImConfig.drr.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after returning from the album screens, so the grid and SELECT_MAX
		// reflect any new picks.
		update();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The clicked position is ignored; every cell opens the same album list.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ImPhotoGridActivity.class);
		startActivity(intent);
	}

}
