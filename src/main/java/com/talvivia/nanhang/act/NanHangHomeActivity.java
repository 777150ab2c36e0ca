/*
 * Builds the home screen from menu JSON cached in local preferences. That JSON fills a bottom tab
 * bar of up to four tabs and a header grid of channel buttons, and the screen also shows an
 * auto-advancing banner pager and a top-news list fetched from the web service. onCreate must call
 * initfind first: it loads listMain, and its createView call builds the pager and indicator that
 * setBannerContent and autoRun then use. Login and logout broadcasts update the avatar, school
 * label, role preference "isteacher", grid and push registration. A background thread and the
 * main-thread handler share mCurrentIndex and isAlive to drive banner scrolling.
 */
package com.talvivia.nanhang.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatra.commonlib.common.AppMessager;
import com.zaltatra.commonlib.utils.AppLog;
import com.zaltatra.commonlib.utils.UiTool;
import com.zaltatra.commonlib.utils.XGsonUtil;
import com.zaltatra.commonlib.widget.NoScrollGridView;
import com.zaltatra.commonlib.widget.pageIndicator.CirclePageIndicator;
import com.zaltatra.commonlib.widget.pageIndicator.NetImage;
import com.zaltatra.msg.activity.ImMsgActivity;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.activity.LoginActvity;
import com.talvivia.nanhang.activity.NewsWebViewActivity;
import com.talvivia.nanhang.activity.SchoolSecondLevelActivity;
import com.talvivia.nanhang.activity.WebViewActivity;
import com.talvivia.nanhang.adapter.AdvBannerAdapter;
import com.talvivia.nanhang.adapter.GradViewAdapter;
import com.talvivia.nanhang.adapter.HomeListViewAdapter;
import com.talvivia.nanhang.bean.GridMenuBean;
import com.talvivia.nanhang.bean.HomeBannerBean;
import com.talvivia.nanhang.bean.MainMenuBeanResult;
import com.talvivia.nanhang.bean.TopNewsBean;
import com.talvivia.nanhang.controller.MenuController;
import com.talvivia.nanhang.fragment.MenuFragment;
import com.talvivia.nanhang.receiver.NotificationService;
import com.talvivia.nanhang.receiver.XGNotification;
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
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosts the right-hand sliding menu and is the click listener for the tabs, the school label and
 * the navigation toggles, and the item listener for the news list.
 */
public class NanHangHomeActivity extends BaseSlidingActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView rightImage;
	private View mSubview;
	private TextView mSchoolNameTxt;
	private MenuFragment menu;
	private RelativeLayout menucontent;
	private MenuController menucontroller;
	private ViewPager mViewPager;
	private AdvBannerAdapter mAdvAdapter;
	private CirclePageIndicator mIndicator;
	/**
	 * Placeholder single page so the banner adapter has content before any banner JSON is parsed;
	 * setBannerContent replaces this array.
	 */
	private NetImage[] images = { new NetImage(R.drawable.school_look_banner11) };

	private NoScrollGridView mGridView;// 栏目按钮
	private GradViewAdapter mGridViewAdapter;

	/**
	 * Written by the banner thread and read by handler on the main thread to choose the page to
	 * show.
	 */
	private int mCurrentIndex = 0;
	private PullToRefreshListView pull_listview;
	private HomeListViewAdapter mHomeListViewAdapter;

	public static final int LOGIN = 11;
	private Intent intent;
	private ImageView dian_One, dian_Two, dian_Three, dian_Four;
	private ImageView mIvTabOne, mIvTabTwo, mIvTabThree, mIvTabFour;
	private TextView mTvTabOne, mTvTabTwo, mTvTabThree, mTvTabFour;
	private View mLayout_TabOne, mLayout_TabTwo, mLayout_TabThree,
			mLayout_TabFour;
	private List<MainMenuBeanResult> listMain;
	/**
	 * Starts as an empty list, so the size checks in initfind still run if parsing the cached
	 * bottom menu throws.
	 */
	private List<MainMenuBeanResult> listBotton = new ArrayList<MainMenuBeanResult>();
	private View view;
	private LinearLayout layoutBottom;
	private View layout_view1;
	private View layout_view2;
	private View layout;
	private View msg_dot;
	private myHandler myhandler = null;
	BitmapUtils loader;
	private Thread bannerThread;
	private LoginOutReceiver receiver = new LoginOutReceiver();
	/**
	 * Read while the activity is being constructed, before onCreate; StrChnnel re-reads the
	 * preference on every grid click because login and logout change it.
	 */
	int type = getLocalPreference().getInt("isteacher", 0);

	/**
	 * Orders menu beans by getIndex ascending, returning 0 on a tie; for example index 3 against
	 * index 5 gives -1.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nanhanghome);
		initfind();
		initMenu();
		// Renders the banner JSON saved by the last successful fetch so ads show at once;
		// getBannerData replaces them when the server answers.
		setBannerContent(getBanner());
		// The dialog is hidden by the onFinish override in getTop10News.
		showloadingdialog();
		getBannerData();
		getTop10News();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.etesun.nanhang.loginout");
		filter.addAction("com.etesun.nanhang.login");
		// Unregistered in onDestroy; the receiver handles both the logout and the login action.
		registerReceiver(receiver, filter);
		menucontent = (RelativeLayout) findViewById(R.id.menucontent);
		menucontroller = new MenuController(this, menucontent);
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				if (menu != null) {
					menu.open();
				}
			}
		});

		// The cached avatar is drawn first; when logged out it is then overwritten with the
		// default head drawable.
		String head = getHead();
		if (!TextUtils.isEmpty(head)) {
			getBase64Loader().display(rightImage, head, 0, 0, 0);
		}
		if (!isLogin()) {
			rightImage.setImageResource(R.drawable.userhead_dealfut);
		} else {
			mSchoolNameTxt.setText("示例学院");
			getMyInfo();
			getHeadImage();
		}

		AccountUtils.CheckNewVersion(this);
		// The same isNewcallback instance is removed in onDestroy, so the callback must stay a
		// single field value.
		AppMessager.getmInstance(this).addRegister("com.action.GET_NEW_MSG",
				isNewcallback);
		// Handles a launch that asks to open the message screen; onNewIntent repeats this for
		// later intents.
		dispathPush(getIntent());
	}

	@Override
	public void onResume() {
		super.onResume();
		setDotIsVis();
	}

	/**
	 * Opens the message activity only when the intent carries isMsg true; a missing extra defaults
	 * to false.
	 */
	private void dispathPush(Intent intent) {
		boolean isMsg = intent.getBooleanExtra("isMsg", false);
		if (isMsg)
			startActivity(new Intent(this, ImMsgActivity.class));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it rather than the launch intent.
		setIntent(intent);
		dispathPush(intent);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		AppMessager.getmInstance(this).removeAction("com.action.GET_NEW_MSG",
				isNewcallback);

		// Ends the banner thread's loop after its current sleep finishes.
		isAlive = false;
		super.onDestroy();
	}

	/**
	 * Parses the cached bottom and main menus. listMain is parsed only while it is still null, and
	 * a parse failure is printed and skipped. The method then binds views and adds the header
	 * built by createView, which hands listMain to the grid adapter. Tabs are configured only when
	 * listBotton has exactly one to four entries; any other size leaves every tab without text,
	 * icon or click listener.
	 */
	private void initfind() {
		try {
			String botton = getLocalPreference().getString("bottom_menu", "");
			listBotton = XGsonUtil.getListFromJson(false, botton,
					MainMenuBeanResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listMain == null) {
			try {
				String main = getLocalPreference().getString("main_menu", "");
				listMain = XGsonUtil.getListFromJson(false, main,
						MainMenuBeanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		loader = ((App) getApplicationContext()).getLoader();
		mSchoolNameTxt = (TextView) findViewById(R.id.schoolNameTxt);
		pull_listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
		pull_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		// The header is added before setAdapter, as ListView requires on older platforms;
		// onItemClick subtracts these leading rows from its position.
		pull_listview.getRefreshableView().addHeaderView(createView());
		mHomeListViewAdapter = new HomeListViewAdapter(this, null);
		pull_listview.setAdapter(mHomeListViewAdapter);
		mSchoolNameTxt.setOnClickListener(this);

		pull_listview.setOnItemClickListener(this);
		layout = findViewById(R.id.layout);
		layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
		dian_One = (ImageView) findViewById(R.id.image_dian_One);
		dian_Two = (ImageView) findViewById(R.id.image_dian_Two);
		dian_Three = (ImageView) findViewById(R.id.image_dian_Three);
		dian_Four = (ImageView) findViewById(R.id.image_dian_Four);

		mIvTabOne = (ImageView) findViewById(R.id.ivTabOne);
		mTvTabOne = (TextView) findViewById(R.id.tvTabOne);

		mIvTabTwo = (ImageView) findViewById(R.id.ivTabTwo);
		mTvTabTwo = (TextView) findViewById(R.id.tvTabTwo);

		mIvTabThree = (ImageView) findViewById(R.id.ivTabThree);
		mTvTabThree = (TextView) findViewById(R.id.tvTabThree);

		mIvTabFour = (ImageView) findViewById(R.id.ivTabFour);
		mTvTabFour = (TextView) findViewById(R.id.tvTabFour);

		mLayout_TabOne = findViewById(R.id.layout_TabOne);
		mLayout_TabTwo = findViewById(R.id.layout_TabTwo);
		mLayout_TabThree = findViewById(R.id.layout_TabThree);
		mLayout_TabFour = findViewById(R.id.layout_TabFour);
		layout_view1 = findViewById(R.id.layout_view1);
		layout_view2 = findViewById(R.id.layout_view2);
		msg_dot = findViewById(R.id.msg_dot);
		layout_view1.setOnClickListener(this);
		layout_view2.setOnClickListener(this);

		// Each size case fills the first N tabs with label, click listener and icon, and shows a
		// tab's dot when its Corner is non-zero. With three entries, tabs one to three are set and
		// tab four gets no listener, so onClick can only index entries that exist.
		if (listBotton.size() == 1) {
			mTvTabOne.setText(listBotton.get(0).MenuName);
			mLayout_TabOne.setOnClickListener(this);
			loader.display(mIvTabOne, listBotton.get(0).IconUrl,
					getBitmapConfig());
			if (listBotton.get(0).Corner != 0) {
				dian_One.setVisibility(View.VISIBLE);
			} else {
				dian_One.setVisibility(View.GONE);
			}
		}
		if (listBotton.size() == 2) {
			mTvTabOne.setText(listBotton.get(0).MenuName);
			mTvTabTwo.setText(listBotton.get(1).MenuName);

			mLayout_TabOne.setOnClickListener(this);
			mLayout_TabTwo.setOnClickListener(this);
			loader.display(mIvTabOne, listBotton.get(0).IconUrl,
					getBitmapConfig());
			loader.display(mIvTabTwo, listBotton.get(1).IconUrl,
					getBitmapConfig());
			if (listBotton.get(0).Corner != 0) {
				dian_One.setVisibility(View.VISIBLE);
			} else {
				dian_One.setVisibility(View.GONE);
			}
			if (listBotton.get(1).Corner != 0) {
				dian_Two.setVisibility(View.VISIBLE);
			} else {
				dian_Two.setVisibility(View.GONE);
			}
		}
		if (listBotton.size() == 3) {
			mTvTabOne.setText(listBotton.get(0).MenuName);
			mTvTabTwo.setText(listBotton.get(1).MenuName);
			mTvTabThree.setText(listBotton.get(2).MenuName);

			mLayout_TabOne.setOnClickListener(this);
			mLayout_TabTwo.setOnClickListener(this);
			mLayout_TabThree.setOnClickListener(this);
			loader.display(mIvTabOne, listBotton.get(0).IconUrl,
					getBitmapConfig());
			loader.display(mIvTabTwo, listBotton.get(1).IconUrl,
					getBitmapConfig());
			loader.display(mIvTabThree, listBotton.get(2).IconUrl,
					getBitmapConfig());
			if (listBotton.get(0).Corner != 0) {
				dian_One.setVisibility(View.VISIBLE);
			} else {
				dian_One.setVisibility(View.GONE);
			}
			if (listBotton.get(1).Corner != 0) {
				dian_Two.setVisibility(View.VISIBLE);
			} else {
				dian_Two.setVisibility(View.GONE);
			}
			if (listBotton.get(2).Corner != 0) {
				dian_Three.setVisibility(View.VISIBLE);
			} else {
				dian_Three.setVisibility(View.GONE);
			}
		}
		if (listBotton.size() == 4) {
			mTvTabOne.setText(listBotton.get(0).MenuName);
			mTvTabTwo.setText(listBotton.get(1).MenuName);
			mTvTabThree.setText(listBotton.get(2).MenuName);
			mTvTabFour.setText(listBotton.get(3).MenuName);
			mLayout_TabOne.setOnClickListener(this);
			mLayout_TabTwo.setOnClickListener(this);
			mLayout_TabThree.setOnClickListener(this);
			mLayout_TabFour.setOnClickListener(this);

			loader.display(mIvTabOne, listBotton.get(0).IconUrl,
					getBitmapConfig());
			loader.display(mIvTabTwo, listBotton.get(1).IconUrl,
					getBitmapConfig());
			loader.display(mIvTabThree, listBotton.get(2).IconUrl,
					getBitmapConfig());
			loader.display(mIvTabFour, listBotton.get(3).IconUrl,
					getBitmapConfig());

			if (listBotton.get(0).Corner != 0) {
				dian_One.setVisibility(View.VISIBLE);
			} else {
				dian_One.setVisibility(View.GONE);
			}
			if (listBotton.get(1).Corner != 0) {
				dian_Two.setVisibility(View.VISIBLE);
			} else {
				dian_Two.setVisibility(View.GONE);
			}
			if (listBotton.get(2).Corner != 0) {
				dian_Three.setVisibility(View.VISIBLE);
			} else {
				dian_Three.setVisibility(View.GONE);
			}
			if (listBotton.get(3).Corner != 0) {
				dian_Four.setVisibility(View.VISIBLE);
			} else {
				dian_Four.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a fresh config on each call, using the same default drawable while loading and on
	 * failure.
	 */
	private BitmapDisplayConfig getBitmapConfig() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();

		Drawable drawable = getResources().getDrawable(R.drawable.new_dealfult);
		config.setLoadFailedDrawable(drawable);
		config.setLoadingDrawable(drawable);
		return config;
	}

	@SuppressLint("InflateParams")
	private View createView() {
		mSubview = getLayoutInflater().inflate(R.layout.createview, null);
		mGridView = (NoScrollGridView) mSubview.findViewById(R.id.gridview);
		mGridViewAdapter = new GradViewAdapter(this, listMain);
		mGridView.setAdapter(mGridViewAdapter);
		mGridViewAdapter.setType(type);
		mGridViewAdapter.notifyDataSetChanged();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid clicks go through StrChnnel, which reads the clicked cell's ViewHolder tag.
				StrChnnel(view);
			}

		});

		View parent = mSubview.findViewById(R.id.top_banner);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
		// Keeps an 11:5 aspect ratio with integer division; a 1080 px wide screen gives 1080*5/11
		// = 490 px.
		params.height = getResources().getDisplayMetrics().widthPixels * 5 / 11;
		parent.setLayoutParams(params);

		mViewPager = (ViewPager) mSubview.findViewById(R.id.viewpager);
		// 设置预加载页数
		mViewPager.setOffscreenPageLimit(3);
		mIndicator = (CirclePageIndicator) mSubview
				.findViewById(R.id.ad_indicator);

		mAdvAdapter = new AdvBannerAdapter(getSupportFragmentManager(), images,
				(App) getApplicationContext());
		// 幕布加载适配器
		mViewPager.setAdapter(mAdvAdapter);
		// 将小圆点与 viewpager关联
		mIndicator.setViewPager(mViewPager);
		final float density = getResources().getDisplayMetrics().density;
		// A 4 dp radius converted to pixels; with density 3.0 this is 12 px.
		mIndicator.setRadius(4 * density);
		mIndicator.setPageColor(0xFFFFFFFF);
		mIndicator.setFillColor(0xFF0077BB);
		mIndicator.setStrokeColor(0xFFFFFFFF);
		mIndicator.setStrokeWidth(0 * density);
		mIndicator.setCentered(true);
		autoRun();
		return mSubview;
	}

	/**
	 * Starts an asynchronous menu fetch, then rebinds the grid from the stored main_menu value and
	 * the current isteacher role so permission checks in the adapter match the role.
	 */
	private void refreshMenu() {
		getMenuConfig();

		// The grid is re-read from the cached main_menu value. getMenuConfig() writes that value,
		// and shows it, only inside its success callback.
		try {
			String main;
			main = getLocalPreference().getString("main_menu", "");
			if (!listMain.isEmpty()) {
				listMain.clear();
			}
			listMain = XGsonUtil.getListFromJson(false, main,
					MainMenuBeanResult.class);
			this.mGridViewAdapter.setDatas(listMain);

			this.mGridViewAdapter.setType(getLocalPreference().getInt(
					"isteacher", 0));
			this.mGridViewAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the token to GetRenderMenuConfig. On success it expects a JSON object with string
	 * fields "main" and "bottom", stores both and rebinds the grid from "main". The bottom tabs
	 * are not rebuilt here; initfind reads the stored value when it next runs.
	 */
	private void getMenuConfig() {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Token", getToken());
		WebServiceRequest.getInstance(this).send("GetRenderMenuConfig", params,
				new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						try {
							JSONObject object = new JSONObject(
									result.toString());
							// Both keys are emptied first, so if either field is missing the
							// JSONException is caught and the two keys stay empty.
							getLocalPreference().setString("main_menu", "");
							getLocalPreference().setString("bottom_menu", "");
							String main = object.getString("main");
							String bottom = object.getString("bottom");
							getLocalPreference().setString("main_menu", main);
							getLocalPreference()
									.setString("bottom_menu", bottom);
							mGridViewAdapter.setDatas(listMain = XGsonUtil.getListFromJson(false, main,
									MainMenuBeanResult.class));
							mGridViewAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Resolves a grid click. A role check runs first: role 0 blocks cells tagged 2 and role 1
	 * blocks cells tagged 1, opening login when logged out, otherwise greying the label and
	 * showing a toast. Other cells clear their badge and dispatch on Action: "url" opens the web
	 * view, "class" opens the second-level screen with the SubMenu list, and any other action goes
	 * through IntentUtils. Items with LoginRequired open login instead when logged out.
	 */
	private void StrChnnel(View view) {
		GradViewAdapter.ViewHolder holder = (GradViewAdapter.ViewHolder) view.getTag();
		int tag = holder.tag;
		type = getLocalPreference().getInt("isteacher", 0);

		if (type == 0) {
			if (holder.tag == 2) {
				if (!isLogin()) {
					intent = new Intent(this, LoginActvity.class);
					startActivity(intent);
					return;
				} else {
					holder.text.setTextColor(Color.parseColor("#dfdfdd"));
					ToastUtils.show(this, "没有此权限!");
					return;
				}
			}
		} else {
			if (type == 1) {
				if (holder.tag == 1) {
					if (!isLogin()) {
						intent = new Intent(this, LoginActvity.class);
						startActivity(intent);
						return;
					} else {
						holder.text.setTextColor(Color.parseColor("#dfdfdd"));
						ToastUtils.show(this, "没有此权限!");
						return;
					}
				}
			}
		}
		if (!listMain.isEmpty()) {
			// holder.position is the grid position and is used directly as an index into listMain.
			MainMenuBeanResult item = listMain.get(holder.position);
			item.Corner = 0;
			holder.image_dian.setVisibility(View.GONE);
			holder.tv_dian.setVisibility(View.GONE);
			if (item.Action.equals("url")) {
				if (item.LoginRequired) {
					if (!isLogin()) {
						intent = new Intent(this, LoginActvity.class);
						startActivity(intent);
					} else {
						intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("url", item.Path);
						intent.putExtra("title", item.MenuName);
						intent.putExtra("right_close", true);
						intent.putExtra("isTitle", false);

						startActivity(intent);
					}
				} else {
					intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", item.Path);
					intent.putExtra("title", item.MenuName);
					intent.putExtra("right_close", true);
					intent.putExtra("isTitle", false);

					startActivity(intent);
				}
			} else {
				if (item.Action.equals("class")) {
					if (item.LoginRequired) {
						if (!isLogin()) {
							intent = new Intent(this, LoginActvity.class);
							startActivity(intent);
						} else {
							intent = new Intent(this,
									SchoolSecondLevelActivity.class);
							// The index is one-based, so grid position 0 sends 1; myHandler
							// subtracts 1 to map it back.
							intent.putExtra("index", holder.position + 1);
							intent.putExtra("titlename", item.MenuName);
							intent.putExtra("list", (Serializable) item.SubMenu);
							startActivity(intent);
						}
					} else {
						intent = new Intent(this,
								SchoolSecondLevelActivity.class);
						intent.putExtra("index", holder.position + 1);
						intent.putExtra("titlename", item.MenuName);
						intent.putExtra("list", (Serializable) item.SubMenu);
						startActivity(intent);
					}
				} else {
					// The first argument is true when the user is not logged in.
					IntentUtils.getIntent(isLogin() ? false : true, this,
							item.Path);
				}
			}
		}
	}

	/**
	 * Puts MenuFragment in a right-side sliding menu. The exit listener restores the default
	 * avatar, and the login listener closes the menu and starts login with request code LOGIN.
	 * rightImage is bound here, after initfind, and onCreate uses it afterwards.
	 */
	private void initMenu() {
		// SlidingMenu的使用
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowWidth(UiTool.dip2px(this, 10));
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);

		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.menu_frame);

		menu = new MenuFragment();
		menu.setExitListener(new MenuFragment.ExitListener() {

			@Override
			public void exit() {
				rightImage.setImageResource(R.drawable.userhead_dealfut);
			}

			@Override
			public void login() {
				getSlidingMenu().toggle();
				Intent intent = new Intent(NanHangHomeActivity.this,
						LoginActvity.class);
				startActivityForResult(intent, NanHangHomeActivity.LOGIN);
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

	@SuppressLint("RtlHardcoded")
	@Override
	public void onClick(View v) {
		// Tab cases index listBotton directly, which stays in range because initfind sets a tab's
		// listener only when that many entries exist. Each tab click clears that entry's Corner
		// and hides its dot.
		switch (v.getId()) {
		case R.id.schoolNameTxt:
			if (!isLogin()) {
				intent = new Intent(this, LoginActvity.class);
				// Only a logged-out user is sent to login; when logged in the label click does
				// nothing.
				startActivityForResult(intent, NanHangHomeActivity.LOGIN);
			}
			break;
		case R.id.layout_TabOne:
			IntentUtils.getIntent(isLogin() ? false : true, this,
					listBotton.get(0).Path);
			listBotton.get(0).Corner = 0;
			dian_One.setVisibility(View.GONE);
			break;
		case R.id.layout_TabTwo:
			IntentUtils.getIntent(!isLogin(), this, listBotton.get(1).Path);
			listBotton.get(1).Corner = 0;
			dian_Two.setVisibility(View.GONE);
			break;
		case R.id.layout_view1: // 导航
			// layout_view1 and layout_view2 swap visibility on each click, so exactly one of the
			// two shows while menucontroller toggles.
			layout_view1.setVisibility(View.GONE);
			layout_view2.setVisibility(View.VISIBLE);
			menucontroller.toggle();
			break;
		case R.id.layout_view2: // 导航
			layout_view1.setVisibility(View.VISIBLE);
			layout_view2.setVisibility(View.GONE);
			menucontroller.toggle();
			break;
		case R.id.layout_TabThree:
			IntentUtils.getIntent(isLogin() ? false : true, this,
					listBotton.get(2).Path);
			listBotton.get(2).Corner = 0;
			dian_Three.setVisibility(View.GONE);
			break;
		case R.id.layout_TabFour:
			IntentUtils.getIntent(isLogin() ? false : true, this,
					listBotton.get(3).Path);
			listBotton.get(3).Corner = 0;
			dian_Four.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Requests the ten latest news items and binds them to the list adapter.
	 */
	private void getTop10News() {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("TopNum", 10);

		WebServiceRequest.getInstance(this).send("News_GetTopNewsList", params,
				new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						// Hides the loading dialog before parsing, so a parse failure still leaves
						// the dialog closed.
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
	 * Fetches the avatar as a base64 string. "NoPhoto" shows the default head; any other non-empty
	 * result that differs from the cached head is saved and drawn, and an unchanged one is not
	 * redrawn.
	 */
	private void getHeadImage() {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Token", getToken());
		WebServiceRequest.getInstance(this).send("User_GetUserPhotoBase64",
				params, new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						if ("NoPhoto".equals(result.toString())) {
							rightImage
									.setImageResource(R.drawable.userhead_dealfut);
						} else {
							if (!TextUtils.isEmpty(result.toString())
									&& !getHead().equals(result.toString())) {
								saveHead(result.toString());
								getBase64Loader().display(
										rightImage,
										result.toString(),
										0, 0, 0);
							}
						}
					}
				});
	}

	/**
	 * Stores the raw user-info response through saveUserInfo; a failure there is printed and
	 * ignored.
	 */
	private void getMyInfo() {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Token", getToken());
		WebServiceRequest.getInstance(this).send("User_GetMyInfo", params,
				new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {

						try {

							saveUserInfo(result.toString());

						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				});
	}

	/**
	 * 广告位
	 * 
	 * @param content
	 */
	private void setBannerContent(String content) {
		// Null or empty content does nothing. Otherwise each parsed banner becomes a NetImage
		// holding its picture URL, title and link, and a click on it opens that link in the web
		// view. A new adapter is then set, and autoRun reuses a live thread rather than starting a
		// second one.
		if (!TextUtils.isEmpty(content)) {
			try {
				List<HomeBannerBean> listbeans = XGsonUtil.getListFromJson(
						false, content, HomeBannerBean.class);

				if (listbeans.size() <= 0) {
					// An empty banner list hides the indicator and keeps the current pages.
					mIndicator.setVisibility(View.GONE);
				} else {
					mIndicator.setVisibility(View.VISIBLE);
				}
				if (listbeans != null && listbeans.size() != 0) {
					int len = listbeans.size();
					images = new NetImage[len];
					for (int i = 0; i < len; i++) {
						HomeBannerBean bannder = listbeans.get(i);
						NetImage netImage = new NetImage(
								R.drawable.school_look_banner1);
						netImage.setNetImageUrl(bannder.getPic());

						images[i] = netImage;
						// 存的图片标题
						netImage.setTitle(bannder.getiTitle());
						// 存的图片的链接
						netImage.setLinkPage(bannder.getUrl());

						netImage.setmCallback(new com.zaltatra.commonlib.common.Callback<NetImage>() {

							@Override
							public void onSuccess(NetImage image) {
								Intent intent = new Intent(
										NanHangHomeActivity.this,
										WebViewActivity.class);
								intent.putExtra("url", image.getLinkPage());
								intent.putExtra("title", image.getTitle());
								intent.putExtra("right_close", true);
								intent.putExtra("isTitle", false);
								startActivity(intent);
							}
						});
					}
					mAdvAdapter = new AdvBannerAdapter(
							getSupportFragmentManager(), images,
							(App) getApplicationContext());
					mViewPager.setAdapter(mAdvAdapter);

					autoRun();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the token under the lowercase key "token". A non-null result is drawn and saved
	 * through setBanner for the next launch.
	 */
	private void getBannerData() {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("token", getToken());
		WebServiceRequest.getInstance(this).send("Fun_FirstScreenBanner",
				params, new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {

						if (result != null) {
							setBannerContent(result.toString());
							setBanner(result.toString());
						}

					}
				});

	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper and moves the
	 * pager on the UI thread. Returning false lets the Handler's own handleMessage run as well.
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
	/**
	 * Cleared in onDestroy; the banner loop checks it once per cycle.
	 */
	private boolean isAlive = true;

	/**
	 * 循环滚动显示广告
	 */

	private void autoRun() {
		// Starts a thread only when none is running. Each cycle it sleeps Config.ADV_SEP_TIME,
		// advances the index and wraps it at the adapter's page count; with three pages it goes 0,
		// 1, 2, 0. An interrupt ends the loop.
		if (bannerThread == null || !bannerThread.isAlive()) {
			bannerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (isAlive) {
							Thread.sleep(Config.ADV_SEP_TIME);
							mCurrentIndex = mCurrentIndex + 1;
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
	 * Called for each new-message action registered in onCreate, and recomputes the red dot.
	 */
	private com.zaltatra.commonlib.common.Callback<Intent> isNewcallback = new com.zaltatra.commonlib.common.Callback<Intent>() {

		@Override
		public void onSuccess(Intent param) {
			AppLog.LogD("ImChatListActivity MSG_REFRESH_UI--->onSuccess");
			setDotIsVis();
		}
	};

	/**
	 * On logout it resets the avatar, role and stored login token, refreshes the menu, relabels
	 * the school text, re-registers push under "*" and deletes the saved account, clearing "TOKEN"
	 * only when that deletion succeeds. On login it reloads the avatar and user info, copies
	 * "type" into "isteacher", refreshes the menu and notifies the menu fragment.
	 */
	private class LoginOutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.etesun.nanhang.loginout".equals(action)) {
				rightImage.setImageResource(R.drawable.userhead_dealfut);
				// -1 matches neither role 0 nor role 1 in StrChnnel, so no role block applies
				// while logged out.
				getLocalPreference().setInt("isteacher", -1);
				refreshMenu();
				getLocalPreference().setString("APPLOGINGTOAKEN", null);
				mSchoolNameTxt.setText("请登录...");

				XGPushManager.registerPush(getApplicationContext(), "*",
						new XGIOperateCallback() {
							@Override
							public void onFail(Object data, int errCode,
									String msg) {
							}

							@Override
							public void onSuccess(Object data, int flag) {
								Log.e("token", "registerPush success");
							}
						});
				String account = getLocalPreference().getString(
						"ACCOUNT", "");
				XGPushManager.delAccount(getApplicationContext(), account,
						new XGIOperateCallback() {

							@Override
							public void onFail(Object data, int errCode,
									String msg) {
							}

							@Override
							public void onSuccess(Object data, int flag) {
								getLocalPreference().setString("TOKEN", "");

							}
						});

			} else if ("com.etesun.nanhang.login".equals(action)) {
				mSchoolNameTxt.setText("示例学院");
				getHeadImage();
				int type = getLocalPreference().getInt("type", 0);
				getLocalPreference().setInt("isteacher", getLocalPreference().getInt("type", 0));
				refreshMenu();
				getMyInfo();
				menu.setLoginSuc();
			}

		}

	}

	/**
	 * 设置小红点是否隐藏
	 */
	private void setDotIsVis() {
		// Walks the stored notifications and stops at the first with isRead 0. On each pass it
		// requests the list starting at page 1 with count+9 rows and takes row i. A count of 0
		// skips the loop, leaving only the tab badge check.
		boolean isNew = false;
		int count = NotificationService.getInstance(this).getCount();
		for (int i = 0; i < count; i++) {
			XGNotification xgNotification = NotificationService
					.getInstance(this).getScrollData(1, count + 9, "").get(i);
			int isRead = xgNotification.getIsRead();
			if (isRead == 0) {
				isNew = true;
				break;
			}
		}
		// The dot shows if any stored notification has isRead 0 or if the third tab carries a
		// badge count.
		if (listBotton.size() > 2 && listBotton.get(2).Corner != 0) {
			isNew = true;
		}
		dian_Three.setVisibility(isNew ? View.VISIBLE : View.GONE);
	}

	/**
	 * Handles what 0 messages that carry a one-based "index" and a "position", and clears the
	 * Corner of that submenu entry. For example, index 3 and position 0 clears
	 * listMain[2].SubMenu[0]; values outside the lists change nothing.
	 */
	public final class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Bundle b = msg.getData();
				int index = b.getInt("index") - 1;
				int position = b.getInt("position");
				for (int i = 0; i < listMain.size(); i++) {
					if (i == index) {
						for (int j = 0; j < listMain.get(index).SubMenu.size(); j++) {
							if (j == position) {
								listMain.get(index).SubMenu.get(position).Corner = 0;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first two rows are not news items, so clicks on them return, and list position 2
		// maps to adapter item 0.
		position = position - 2;
		if (position < 0)
			return;
		TopNewsBean bean = mHomeListViewAdapter.getItem(position);
		// Passes the news id, title and date along with a fixed screen title.
		Intent intent = new Intent(this, NewsWebViewActivity.class);
		intent.putExtra("newsId", bean.getNewsID());
		intent.putExtra("newsTitle", bean.getNewsTitle());
		intent.putExtra("newsDate", bean.getIssuedate());
		intent.putExtra("title", "校园新闻");
		startActivity(intent);
	}

}
