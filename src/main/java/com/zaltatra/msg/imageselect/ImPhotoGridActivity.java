/*
 * Lists the device's image albums in a grid. onCreate builds the list through ImAlbumHelper and
 * shows it with ImImageBucketAdapter. Tapping an album passes that album's image items to
 * ImImageGridActivity under EXTRA_IMAGE_LIST. This screen then closes.
 */
package com.zaltatra.msg.imageselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatra.commonlib.widget.TitleBar;
import com.talvivia.nanhang.R;

import java.io.Serializable;
import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 *
 */
public class ImPhotoGridActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Intent extra key under which the chosen album's image list is sent.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	//显示相册的grid
	private GridView gridView;
	//adapter
	private ImImageBucketAdapter adapter;

	private ImAlbumHelper helper;

	//显示的照片列表
	private List<ImImageBucket> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化控件
		initViews();
		//初始化标题栏
		initTitleBar();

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
		titleBar.setTitleName("选择照片");
	}

	//初始化控件
	private void initViews() {
		// The layout is set here, and onCreate calls initViews before initTitleBar.
		setContentView(R.layout.im_photogridactivity);
		gridView = (GridView)findViewById(R.id.gridview);
		adapter = new ImImageBucketAdapter(this,setData());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * Initialises the shared helper with the application context and keeps the returned albums in
	 * dataList, which onItemClick also reads.
	 */
	private List<ImImageBucket> setData(){
		helper = ImAlbumHelper.getHelper();
		helper.init(getApplicationContext());
		//true 表示需要获取到过滤的图集，false表示不需要获取到过滤的图集
		dataList = helper.getImagesBucketList(false);
		return dataList;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent(this, ImImageGridActivity.class);
		// position indexes dataList, the same list the adapter was built from. The album's
		// imageList is cast to Serializable to go into the intent.
		intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
		startActivity(intent);
		// Finishing here means going back from the image grid skips this album list.
		finish();
	}

}
