/*
 * Drives the app's home screen: a right-hand sliding menu, a list header holding an auto-advancing
 * banner pager and a menu grid, and a list of top news. onCreate builds the views first, then
 * shows the cached banner and sends asynchronous web requests for banners, news and, when logged
 * in, user info and photo. Their callbacks fill the adapters and cache results in local
 * preferences. The preference "isteacher" is shared state: login and logout broadcasts rewrite it,
 * and grid taps read it to decide whether an item opens, shows a toast or sends the user to login.
 * A background thread advances the banner until onDestroy clears isAlive.
 */
package com.talvivia.nanhang.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.UiTool;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.NoScrollGridView;
import com.zaltatra.commonlib.widget.pageIndicator.CirclePageIndicator;
import com.zaltatra.commonlib.widget.pageIndicator.NetImage;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.activity.LoginActvity;
import com.talvivia.nanhang.activity.NewsWebViewActivity;
import com.talvivia.nanhang.activity.SchoolSecondLevelActivity;
import com.talvivia.nanhang.activity.WIFILoginActivity;
import com.talvivia.nanhang.activity.WebViewActivity;
import com.talvivia.nanhang.adapter.AdvBannerAdapter;
import com.talvivia.nanhang.adapter.GradViewAdapter;
import com.talvivia.nanhang.adapter.HomeListViewAdapter;
import com.talvivia.nanhang.bean.GridMenuBean;
import com.talvivia.nanhang.bean.HomeBannerBean;
import com.talvivia.nanhang.bean.MainMenuBeanResult;
import com.talvivia.nanhang.bean.TopNewsBean;
import com.talvivia.nanhang.fragment.MenuFragment;
import com.talvivia.nanhang.utils.AccountUtils;
import com.talvivia.nanhang.utils.IntentUtils;
import com.talvivia.nanhang.utils.ToastUtils;
import com.talvivia.nanhang.webservice.SimpleHttpsCallback;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivity extends BaseSlidingActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ViewPager mViewPager;
	private AdvBannerAdapter mAdvAdapter;
	private CirclePageIndicator mIndicator;
	private TextView mSchoolNameTxt;
	private NoScrollGridView mGridView;
	private GradViewAdapter mGridViewAdapter;
	private View mSubview;
	private PullToRefreshListView pull_listview;
	private HomeListViewAdapter mHomeListViewAdapter;
	/**
	 * Local fallback banner shown until setBannerContent replaces the array with one entry per
	 * server banner.
	 */
	private NetImage[] images = {
			new NetImage(R.drawable.school_look_banner11)
	};
	private MenuFragment menu;
	/**
	 * Page the banner shows next. The background thread in autoRun writes it and the handler reads
	 * it on the main thread.
	 */
	private int mCurrentIndex = 0;
	// 二级界面
	private Intent intent;
	private ImageView rightImage; // 头部右侧按钮
	private Thread bannerThread;
	List<MainMenuBeanResult> listMain;
	/**
	 * Copy of the "isteacher" preference handed to the grid adapter in createView. StrChnnel
	 * reloads it before every check, since login and logout broadcasts rewrite the preference.
	 */
	int type = getLocalPreference().getInt("isteacher", 0);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// 注册广播
		updateListViewReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		registerReceiver(updateListViewReceiver, intentFilter);

		// 注册此设备的Token
		XGPushManager.registerPush(this.getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});
		// initfind must run before setBannerContent, because it inflates the header that creates
		// mViewPager. initMenu must run before the head image is set below, because it looks up
		// rightImage.
		initfind();
		initMenu();
		setBannerContent(getBanner());
		// The dialog stays up until the news request reaches onFinish in getTop10News.
		showloadingdialog();
		getBannerData();
		getTop10News();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.etesun.nanhang.loginout");
		filter.addAction("com.etesun.nanhang.login");
		registerReceiver(receiver, filter);
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				if (menu != null) {
					menu.open();
				}

			}
		});
		// Shows the cached Base64 head image at once; getHeadImage later replaces it only when the
		// server copy differs.
		String head = getHead();
		if (!TextUtils.isEmpty(head)) {
			getBase64Loader().display(rightImage, head, 0, 0, 0);
		}
		if (!isLogin()) {
			rightImage.setImageResource(R.drawable.userhead_dealfut);
		} else {
			mSchoolNameTxt.setText("星河学院");
			getMyInfo();
			getHeadImage();
		}
		AccountUtils.CheckNewVersion(this);
	}

	@Override
	protected void onDestroy() {
		// Clearing isAlive ends the banner loop after its current sleep, so the thread stops
		// posting page changes to a finished activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		isAlive = false;
		unregisterReceiver(updateListViewReceiver);
		super.onDestroy();
	}

	private LoginOutReceiver receiver = new LoginOutReceiver();

	/**
	 * Keeps the header, the cached role and the grid in step with login state. Logout stores -1 as
	 * the role, which StrChnnel treats as neither type, so every grid item then leads to the login
	 * screen. Login copies the stored "type" preference into "isteacher" and reloads the menu,
	 * head image and user info.
	 */
	private class LoginOutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.etesun.nanhang.loginout".equals(action)) {
				rightImage.setImageResource(R.drawable.userhead_dealfut);
				getLocalPreference().setInt("isteacher", -1);
				refreshMenu();
				mSchoolNameTxt.setText("请登录...");
			} else if ("com.etesun.nanhang.login".equals(action)) {
				mSchoolNameTxt.setText("星河学院");
				getLocalPreference().setInt("isteacher",
						getLocalPreference().getInt("type", 0));
				getHeadImage();
				refreshMenu();
				getMyInfo();
				menu.setLoginSuc();
			}
		}
	}

	private void initfind() {
		mSchoolNameTxt = (TextView) findViewById(R.id.schoolNameTxt);
		pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Pulling to refresh is off; the list only shows the news fetched once in onCreate.
		pull_listview.setMode(PullToRefreshBase.Mode.DISABLED);

		mHomeListViewAdapter = new HomeListViewAdapter(this, null);
		pull_listview.setAdapter(mHomeListViewAdapter);

		// The banner and grid header sits above the news rows, which is why onItemClick offsets
		// the position.
		pull_listview.getRefreshableView().addHeaderView(createView());
		mSchoolNameTxt.setOnClickListener(this);
		pull_listview.setOnItemClickListener(this);
	}

	/**
	 * Orders grid entries by ascending getIndex, returning 0 on ties. Collections.sort is stable,
	 * so equal indexes keep the order in which they were added.
	 */
	private Comparator<GridMenuBean> ascComparator = new Comparator<GridMenuBean>() {
		@Override
		public int compare(GridMenuBean lhs, GridMenuBean rhs) {
			int result = 0;
			if (lhs.getIndex() > rhs.getIndex()) {
				result = 1;
			} else if (lhs.getIndex() < rhs.getIndex()) {
				result = -1;
			}
			return result;
		}
	};
	
	@SuppressLint("InflateParams")
	private View createView() {
		mSubview = getLayoutInflater().inflate(R.layout.createview, null);
		View bannerLayout = mSubview.findViewById(R.id.top_banner);
		LinearLayout.LayoutParams bannerLp = (LinearLayout.LayoutParams) bannerLayout
				.getLayoutParams();
		// Keeps the banner at a 12:5 width-to-height ratio; a 1080 px wide screen gives 1080 * 5 /
		// 12 = 450 px.
		bannerLp.height = (getResources().getDisplayMetrics().widthPixels * 5 / 12);
		bannerLayout.setLayoutParams(bannerLp);
		mViewPager = (ViewPager) mSubview.findViewById(R.id.viewpager);
		// Keeps up to three pages on each side of the current one loaded, so the auto-advance does
		// not rebuild pages on every step.
		mViewPager.setOffscreenPageLimit(3);
		mIndicator = (CirclePageIndicator) mSubview
				.findViewById(R.id.ad_indicator);
		mAdvAdapter = new AdvBannerAdapter(getSupportFragmentManager(), images,
				(App) getApplicationContext());
		mViewPager.setAdapter(mAdvAdapter);
		mIndicator.setViewPager(mViewPager);
		float density = getResources().getDisplayMetrics().density;
		// Radius is given in dp and scaled to pixels; at density 3.0 the dots are 12 px.
		mIndicator.setRadius(4 * density);
		mIndicator.setPageColor(0xFFFFFFFF);
		mIndicator.setFillColor(0xFF0077BB);
		mIndicator.setStrokeColor(0xFFFFFFFF);
		mIndicator.setStrokeWidth(0);
		mIndicator.setCentered(true);
		// Hides the dots while the index is still at its initial 0.
		if (mCurrentIndex == 0) {
			mIndicator.setVisibility(View.GONE);
		}
		// Starts the auto-advance thread, unless one is already running.
		autoRun();
		// 输入引用gridview
		mGridView = (NoScrollGridView) mSubview.findViewById(R.id.gridview);
		// 创建适配器

		try {
			// The grid is built from the menu JSON cached under "main_menu". If parsing throws,
			// listMain keeps its previous value and the adapter receives that.
			String main = getLocalPreference().getString("main_menu", "");
			listMain = XGsonUtil.getListFromJson(false, main,
					MainMenuBeanResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGridViewAdapter = new GradViewAdapter(this, listMain);
		mGridViewAdapter.setType(type);

		mGridView.setAdapter(mGridViewAdapter);
		mGridViewAdapter.notifyDataSetChanged();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				StrChnnel(view);
			}
		});

		return mSubview;
	}

	private void refreshMenu() {
		// The request is asynchronous, so the reload below reads the cached config as it stands
		// now. The fresh config reaches preferences and the grid when the response arrives.
		getMenuConfig();
		try {
			// Passes the freshly read role to the adapter along with the cached menu, so items are
			// marked for the current login state.
			String main = getLocalPreference().getString("main_menu", "");
			mGridViewAdapter.setDatas(listMain = XGsonUtil.getListFromJson(false, main,
					MainMenuBeanResult.class));
			mGridViewAdapter.setType(getLocalPreference().getInt("isteacher", 0));
			mGridViewAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getMenuConfig() {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("Token", getToken());
		WebServiceRequest.getInstance(this).send("GetRenderMenuConfig", args,
				new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object result) {
						try {
							JSONObject object = new JSONObject(result.toString());
							// Both cached menus are blanked before the new values are read. If the
							// response lacks "main" or "bottom", getString throws and the keys
							// stay empty strings.
							getLocalPreference().setString("main_menu", "");
							getLocalPreference().setString("bottom_menu", "");
							
							String main=object.getString("main");
							String bottom=object.getString("bottom");
							Log.e("main", main);
							getLocalPreference().setString("main_menu", main);
							getLocalPreference().setString("bottom_menu", bottom);
							// Rebinds the grid here as well, because refreshMenu has already
							// reloaded the old cache before this response arrived.
							mGridViewAdapter.setDatas(listMain = XGsonUtil.getListFromJson(false, main,
									MainMenuBeanResult.class));
							mGridViewAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void StrChnnel(View view) {
		// The tapped cell's holder carries its permission tag, its list position and its fixed
		// index; the adapter is expected to set it as the view's tag.
		GradViewAdapter.ViewHolder holder = (GradViewAdapter.ViewHolder) view.getTag();
		int tag = holder.tag;
		type = getLocalPreference().getInt("isteacher", 0);
		// Type 0 blocks tag 2 and type 1 blocks tag 1. Any other value, such as the -1 stored on
		// logout, opens the login screen instead of the item.
		if (type == 0) {
			if (holder.tag == 2) {
				// Greys the label to show the item is off-limits before redirecting or warning.
				holder.text.setTextColor(Color.parseColor("#dfdfdd"));
				if (!isLogin()) {
					intent = new Intent(this, LoginActvity.class);
					startActivity(intent);
				} else {
					ToastUtils.show(this, "没有此权限!");
				}
				return;
			}
		} else if (type == 1) {
			if (holder.tag == 1) {
				holder.text.setTextColor(Color.parseColor("#dfdfdd"));
				if (!isLogin()) {
					intent = new Intent(this, LoginActvity.class);
					startActivity(intent);
				} else {
					ToastUtils.show(this, "没有此权限!");
				}
				return;
			}
		} else {
			holder.text.setTextColor(Color.parseColor("#dfdfdd"));
			intent = new Intent(this, LoginActvity.class);
			startActivity(intent);
			return;
		}
		
		// Data-driven routing: the bean at the tapped position decides the target. For example, a
		// bean with Action "class" at position 2 opens the second-level screen with index 3 and
		// its SubMenu list. Any Action other than "url" or "class" is passed as a path to
		// IntentUtils, flagged true when logged out.
		if (!listMain.isEmpty()) {//拼接二级界面
			MainMenuBeanResult bean=listMain.get(holder.position);
			if (bean.Action.equals("url")) {//链接
				// Items flagged LoginRequired open the login screen instead of their target while
				// logged out.
				if (bean.LoginRequired) {//需要登录
					if (!isLogin()) {
						intent = new Intent(this, LoginActvity.class);
						startActivity(intent);
					}else{
						intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("url", bean.Path);
						intent.putExtra("title", bean.MenuName);
						intent.putExtra("right_close", true);
						intent.putExtra("isTitle", false);
						startActivity(intent);
					}
				}
				else {
					intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", bean.Path);
					intent.putExtra("title", bean.MenuName);
					intent.putExtra("right_close", true);
					intent.putExtra("isTitle", false);
					startActivity(intent);
				}
			}else if(bean.Action.equals("class")){//类
				if (bean.LoginRequired) {//需要登录
					if (!isLogin()) {
						intent = new Intent(this, LoginActvity.class);
						startActivity(intent);
					}else{
						intent = new Intent(this, SchoolSecondLevelActivity.class);
						intent.putExtra("index", holder.position+1);
						intent.putExtra("titlename", bean.MenuName);
						intent.putExtra("list", (Serializable) bean.SubMenu);
						startActivity(intent);
					}
				}
				else {
					intent = new Intent(this, SchoolSecondLevelActivity.class);
					intent.putExtra("index", holder.position+1);
					intent.putExtra("titlename", bean.MenuName);
					intent.putExtra("list", (Serializable) bean.SubMenu);
					startActivity(intent);
				}
			}else{
				//方法
				IntentUtils.getIntent(isLogin()?false:true,this, bean.Path);
			}
		}
		// Fixed routes keyed by holder.index, 1 to 8. Any other value starts nothing here.
		switch (holder.index) {
		
		case 1:// 校园文化
			intent = new Intent(this, SchoolSecondLevelActivity.class);
			intent.putExtra("index", 1);
			intent.putExtra("titlename", "校园文化");
			startActivity(intent);
			break;
		case 2:// 掌上校园
			intent = new Intent(this, SchoolSecondLevelActivity.class);
			intent.putExtra("index", 2);
			intent.putExtra("titlename", "掌上校园");
			startActivity(intent);
			break;
		case 3:// 校园论坛
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://go.campus.example/?id=1");
			intent.putExtra("title", "校园论坛");
			intent.putExtra("right_close", true);
			intent.putExtra("isTitle", false);
			startActivity(intent);
			break;
		case 4:// 教学教务
			intent = new Intent(this, SchoolSecondLevelActivity.class);
			intent.putExtra("index", 4);
			intent.putExtra("titlename", "教学教务");
			startActivity(intent);

			break;
		case 5:// 一键上网
			intent = new Intent(this, WIFILoginActivity.class);
			startActivity(intent);
			break;
		case 6:// 移动办公
			intent = new Intent(this, SchoolSecondLevelActivity.class);
			intent.putExtra("index", 6);
			intent.putExtra("titlename", "移动办公");
			startActivity(intent);
			break;
		case 7:// 一卡通
			intent = new Intent(this, SchoolSecondLevelActivity.class);
			intent.putExtra("index", 7);
			intent.putExtra("titlename", "一卡通");
			startActivity(intent);
			break;
		case 8:// 校园服务
			intent = new Intent(this, SchoolSecondLevelActivity.class);
			intent.putExtra("index", 8);
			intent.putExtra("titlename", "校园服务");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the eight fixed grid entries with a permission tag each. When logged out every tag
	 * after the first entry is 1. When logged in, type 0 unlocks all of them, while any other type
	 * locks only 移动办公. For example, a type 1 user gets tag 1 on 移动办公 and 0 on the rest. The list
	 * is then sorted into index order 1 to 8.
	 */
	public List<GridMenuBean> initGridViewMenuData(int type) {
		List<GridMenuBean> list = new ArrayList<GridMenuBean>();
		list.add(new GridMenuBean(1, "校园文化", 0, R.drawable.btn_temp_ch, 0));
		boolean isLogin = isLogin();
		int tag;
		if (!isLogin) {
			tag = 1;
		} else {
			if (type == 0) {
				tag = 0;
			} else {
				tag = 1;
			}
		}
		list.add(new GridMenuBean(6, "移动办公", tag, R.drawable.btn_temp5_ch,
				R.drawable.btn_tab_bangong_gray));
		if (!isLogin) {
			tag = 1;
		} else {
			tag = 0;
		}
		list.add(new GridMenuBean(4, "教学教务", tag, R.drawable.btn_temp3_ch,
				R.drawable.btn_tab_bangong_gray));
		if (!isLogin) {
			tag = 1;
		} else {
			if (type == 1 || type == 0) {
				tag = 0;
			} else {
				tag = 1;
			}
		}
		list.add(new GridMenuBean(2, "掌上校园", tag, R.drawable.btn_temp1_ch,
				R.drawable.btn_tab_temp1__gray));
		if (!isLogin) {
			tag = 1;
		} else {
			if (type == 0 || type == 1) {
				tag = 0;
			} else {
				tag = 1;
			}
		}
		list.add(new GridMenuBean(7, "一卡通", tag, R.drawable.btn_temp6_ch,
				R.drawable.btn_tab_yikatong_gray));
		// 校园论坛 and 一键上网 reuse the tag computed for 一卡通.
		list.add(new GridMenuBean(3, "校园论坛", tag, R.drawable.btn_temp2_ch,
				R.drawable.btn_tab_wifi__gray));
		list.add(new GridMenuBean(5, "一键上网", tag, R.drawable.btn_temp4_ch,
				R.drawable.btn_tab_chengji_gray));
		if (!isLogin) {
			tag = 1;
		} else {
			tag = 0;
		}
		list.add(new GridMenuBean(8, "校园服务", tag, R.drawable.btn_tab_tongxunlu,
				R.drawable.btn_tab_tongxunlu__gray));
		Collections.sort(list, ascComparator);
		return list;
	}

	private void initMenu() {
		SlidingMenu sm = getSlidingMenu();
		// The menu slides in from the right, matching the header button at the right that toggles
		// it.
		sm.setMode(SlidingMenu.RIGHT);// 设置右侧滑出菜单
		sm.setShadowWidth(UiTool.dip2px(this, 10));// 设置阴影宽度
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);// SlidingMenu划出时主页面显示的剩余宽度
		sm.setFadeDegree(0.35f);// SlidingMenu滑动时的渐变程度
		// Only a drag from the screen edge opens the menu, so swipes on the banner pager are not
		// taken over.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(
				R.layout.menu_frame);
		menu = new MenuFragment();
		// Lets the menu fragment reset the head image on logout and start the login flow after
		// closing itself.
		menu.setExitListener(new MenuFragment.ExitListener() {
			@Override
			public void exit() {
				rightImage.setImageResource(R.drawable.userhead_dealfut);
			}

			@Override
			public void login() {
				getSlidingMenu().toggle();
				Intent intent = new Intent(HomeActivity.this,
						LoginActvity.class);
				// LOGIN is the request code for this result.
				startActivityForResult(intent, LOGIN);
			}

		});

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menu).commit();

		rightImage = (ImageView) findViewById(R.id.schoolImageView);
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.schoolNameTxt:
			// Tapping the school name only does something while logged out; it then opens the
			// login screen.
			if (!isLogin()) {
				Intent intent = new Intent(this, LoginActvity.class);
				startActivityForResult(intent, LOGIN);

			}
			break;

		default:
			break;
		}
	}

	private void getTop10News() {
		Map<String, Object> args = new HashMap<String, Object>();
		// Asks the service for the ten most recent news items.
		args.put("TopNum", 10);
		WebServiceRequest.getInstance(this).send("News_GetTopNewsList", args,
				new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						// Closes the loading dialog before parsing, so a parse failure does not
						// leave it showing.
						onFinish();
						try {
							List<TopNewsBean> listbeans = XGsonUtil
									.getListFromJson(false, result.toString(),
											TopNewsBean.class);
							mHomeListViewAdapter.setDatas(listbeans);
							mHomeListViewAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							onFinish();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideloadingdialog();
					}

				});
	}

	/**
	 * 返回用户的头像
	 */
	private void getHeadImage() {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("Token", getToken());
		WebServiceRequest.getInstance(this).send("User_GetUserPhotoBase64",
				args, new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object result) {
						// "NoPhoto" is the service's marker for a user without a photo; it resets
						// the default image.
						if ("NoPhoto".equals(result.toString())) {
							rightImage
									.setImageResource(R.drawable.userhead_dealfut);
						} else {
							if (!TextUtils.isEmpty(result.toString())) {
								// Saves and redraws only when the Base64 string differs from the
								// cached head, so a repeat login does not redecode the same image.
								if (!getHead().equals(result.toString())) {
									saveHead(result.toString());
									getBase64Loader().display(rightImage,
											result.toString(), 0, 0, 0);
								}
							}
						}
					}
				});
	}

	/**
	 * 返回用户信息
	 */
	private void getMyInfo() {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("Token", getToken());
		WebServiceRequest.getInstance(this).send("User_GetMyInfo", args,
				new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object result) {
						try {
							// Any exception from saving is only logged, so a bad reply leaves the
							// stored user info as it was.
							saveUserInfo(result.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setBannerContent(String content) {
		// An empty string or a list that parses to null or empty leaves the current banner pages
		// in place.
		if (!TextUtils.isEmpty(content)) {
			try {
				List<HomeBannerBean> listbeans = XGsonUtil.getListFromJson(
						false, content, HomeBannerBean.class);
				if (!(listbeans == null || listbeans.size() == 0)) {
					int len = listbeans.size();
					images = new NetImage[len];
					for (int i = 0; i < len; i++) {
						HomeBannerBean bannder = listbeans.get(i);
						// Each page starts with the local placeholder drawable and is given the
						// server picture URL to load.
						NetImage netImage = new NetImage(
								R.drawable.school_look_banner1);
						netImage.setNetImageUrl(bannder.getPic());
						images[i] = netImage;
						netImage.setTitle(bannder.getiTitle());
						netImage.setLinkPage(bannder.getUrl());
						// Tapping a banner opens its link page in the web view, titled with the
						// banner's title.
						netImage.setmCallback(new com.zaltatra.commonlib.common.Callback<NetImage>() {

							@Override
							public void onSuccess(NetImage t) {
								Intent intent = new Intent(HomeActivity.this,
										WebViewActivity.class);
								intent.putExtra("url", t.getLinkPage());
								intent.putExtra("title", t.getTitle());
								intent.putExtra("right_close", true);
								intent.putExtra("isTitle", false);
								startActivity(intent);
							}

						});
					}
					// A new adapter is needed because the page array has been replaced; autoRun
					// then reads its count when wrapping.
					mAdvAdapter = new AdvBannerAdapter(getSupportFragmentManager(),
							images, (App) getApplicationContext());
					mViewPager.setAdapter(mAdvAdapter);
					autoRun();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getBannerData() {
		WebServiceRequest.getInstance(this).send("Fun_FirstScreenBanner",
				new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object result) {
						if (result != null) {
							setBannerContent(result.toString());
							// Caches the raw JSON so the next onCreate can show these banners
							// before this request returns.
							setBanner(result.toString());
						}
					}
				});
	}

	private boolean isAlive = true;
	/**
	 * Created while the activity is being constructed on the main thread, so page changes posted
	 * from the banner thread run on the UI thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				mViewPager.setCurrentItem(mCurrentIndex, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	private void autoRun() {
		// Only one loop may run: later calls from createView and setBannerContent start nothing
		// while the thread is alive.
		if (bannerThread == null || !bannerThread.isAlive()) {
			bannerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (isAlive) {
							Thread.sleep(Config.ADV_SEP_TIME);
							mCurrentIndex++;
							// Wraps to the first page; with three pages the index runs 1, 2, 0, 1
							// and so on.
							if (mCurrentIndex >= mAdvAdapter.getCount()) {
								mCurrentIndex = 0;
							}
							handler.sendEmptyMessage(0);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			bannerThread.start();
		}
	}

	/**
	 * Request code used when starting the login screen for a result.
	 */
	public static final int LOGIN = 11;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list counts header rows ahead of the news rows; subtracting 2 maps position 2 to the
		// first news item, index 0, and smaller positions are ignored.
		int realPos = position - 2;
		if (realPos < 0)
			return;
		TopNewsBean bean = mHomeListViewAdapter.getItem(realPos);
		Intent intent = new Intent(this, NewsWebViewActivity.class);
		intent.putExtra("newsId", bean.getNewsID());
		intent.putExtra("newsTitle", bean.getNewsTitle());
		intent.putExtra("newsDate", bean.getIssuedate());
		intent.putExtra("title", "校园新闻");
		startActivity(intent);
	}

	private MsgReceiver updateListViewReceiver;

	/**
	 * Receiver for the UPDATE_LISTVIEW action; it currently takes no action on receipt.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

}
