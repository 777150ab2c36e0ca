/*
 * Builds the home screen: a right-hand sliding menu, an auto-advancing banner pager, a grid of
 * main menu entries, a list of top news rows and up to four bottom tabs. onCreate first draws
 * cached menu and banner JSON from local preferences so the screen fills at once. It then sends
 * web service requests whose callbacks overwrite those caches and refresh the adapters. Login and
 * logout broadcasts reset the role flag, the token and the menus. A message callback and onResume
 * keep the third tab's unread dot in step with stored notifications.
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
import com.zaltatra.commonlib.common.Callback;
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.xc.lib.layout.LayoutUtils;
import com.xc.lib.xutils.BitmapUtils;
import com.xc.lib.xutils.bitmap.BitmapDisplayConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TestMainActivity extends BaseSlidingActivity implements
		android.view.View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult when the login screen is opened from the
	 * school name text or from the side menu's login listener.
	 */
	public static final int LOGIN = 11;//登陆
	private MenuFragment menu;
	private RelativeLayout menucontent;
	private MenuController menucontroller;
	private ViewPager mViewPager;//头部广告栏
	private CirclePageIndicator mIndicator;
	private AdvBannerAdapter mAdvAdapter;
	/**
	 * Single local banner used until setBannerContent replaces this array with one NetImage per
	 * parsed banner.
	 */
	private NetImage[] images = new NetImage[] { new NetImage(
			R.drawable.school_look_banner11) };
	private Intent intent;
	private TextView mSchoolNameTxt;
	private View mSubview;
	private View view;
	private ImageView rightImage;// 头像
	/**
	 * Page the banner thread moves to next; it wraps to 0 once it reaches the adapter's count.
	 */
	private int mCurrentIndex = 0;
	private NoScrollGridView mGridView;//九宫格
	private GradViewAdapter mGridViewAdapter;//分类的adapter
	private HomeListViewAdapter mHomeListViewAdapter;
	private LinearLayout linear;
	private List<ViewHolder> ls_NewsView;
	private List<View> ls_view;
	private View newsView;
	private View layout_view1;
	private View layout_view2;
	private View layout;
	private View mLayout_TabOne;
	private ImageView mIvTabOne;
	private TextView mTvTabOne;
	private View mLayout_TabTwo;
	private ImageView mIvTabTwo;
	private TextView mTvTabTwo;
	private View mLayout_TabThree;
	private ImageView mIvTabThree;
	private TextView mTvTabThree;
	private View mLayout_TabFour;
	private ImageView mIvTabFour;
	private TextView mTvTabFour;
	private LinearLayout layoutBottom;
	private ImageView dian_One, dian_Two, dian_Three, dian_Four;
	private View msg_dot;
	private List<MainMenuBeanResult> listMain, listBotton;
	/**
	 * Role flag read while the instance is constructed. StrChnnel reads it again on every grid
	 * tap, and the values 0 and 1 each lock one grid tag.
	 */
	int type = getLocalPreference().getInt("isteacher", 0);
	private Thread bannerThread;
	/**
	 * Created in initfind and handed to the application object; on message 0 it clears one
	 * sub-menu badge in listMain.
	 */
	private myHandler myhandler = null;// 处理消息
	/**
	 * Registered in onCreate for the login and logout actions and unregistered in onDestroy.
	 */
	private LoginOutReceiver receiver = new LoginOutReceiver();
	BitmapUtils loader;

	/**
	 * Sorts GridMenuBean by getIndex, ascending, by returning 1, -1 or 0 rather than a difference.
	 * Example: indexes 3 and 5 give -1, so 3 sorts first.
	 */
	private Comparator<GridMenuBean> ascComparator = new Comparator<GridMenuBean>() {
		@Override
		public int compare(GridMenuBean o1, GridMenuBean o2) {
			int result = 0;
			if (o1.getIndex() > o2.getIndex()) {
				result = 1;
			} else if (o1.getIndex() < o2.getIndex()) {
				result = -1;
			}
			return result;
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initfind and initMenu, because both look up their views in
		// it.
		setContentView(R.layout.activity_test_main);


		initfind();

		initMenu();

		// The cached banner JSON is shown first. This needs mViewPager and mIndicator, which
		// initfind created through createView. getBannerData later replaces the cached list with
		// the server's.
		setBannerContent(getBanner());
		// The dialog is closed only by the top-news request's onFinish.
		showloadingdialog();
		getBannerData();
		getTop10News();

		IntentFilter mf = new IntentFilter();
		mf.addAction("com.etesun.nanhang.loginout");
		mf.addAction("com.etesun.nanhang.login");
		registerReceiver(receiver, mf);
		menucontent = (RelativeLayout) findViewById(R.id.menucontent);
		// MenuController wraps the menucontent layout; clicks on layout_view1 and layout_view2
		// toggle it.
		menucontroller = new MenuController(this, menucontent);

		// MenuFragment.open runs each time the sliding menu finishes opening; menu was assigned in
		// initMenu just above.
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				if (menu != null) {
					menu.open();
				}
			}
		});
		// The cached base64 photo is drawn at once, and getHeadImage may replace it once the
		// server answers.
		String head = getHead();
		if (!TextUtils.isEmpty(head)) {
			getBase64Loader().display(rightImage, head, 0, 0, 0);
		}
		// When logged out, the default head overrides any cached photo. When logged in, the
		// profile and photo are requested again.
		if (!isLogin())
			rightImage.setImageResource(R.drawable.userhead_dealfut);
		else {
			mSchoolNameTxt.setText("示例学院");
			getMyInfo();
			getHeadImage();
		}

		AccountUtils.CheckNewVersion(this);

		// isNewcallback is registered under the new-message action, and onDestroy removes it with
		// the same action and callback.
		AppMessager.getmInstance(this).addRegister(
				"com.action.GET_NEW_MSG", isNewcallback);
		// Handles the launch intent here; later intents arrive through onNewIntent.
		dispathPush(getIntent());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recounts unread notifications so the dot reflects messages read on other screens.
		setDotIsVis();
	}

	private void dispathPush(Intent intent) {
		// Only an explicit true isMsg extra opens the message screen; a missing extra counts as
		// false.
		boolean isMsg = intent.getBooleanExtra("isMsg", false);
		if (isMsg) {
			startActivity(new Intent(this, ImMsgActivity.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see the newest intent, not the one that first
		// created the activity.
		setIntent(intent);
		dispathPush(intent);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		AppMessager.getmInstance(this).removeAction(
				"com.action.GET_NEW_MSG", isNewcallback);
		// Ends the banner thread's loop at its next check, which comes after its current sleep and
		// post.
		isAlive = false;
		super.onDestroy();
	}

	/**
	 * Loads the cached bottom and main menu JSON, builds the grid and banner view, and configures
	 * the bottom tabs. If parsing fails, the exception is printed and the list keeps its old
	 * value. listMain is parsed only while it is still null.
	 */
	private void initfind() {
		try {
			String bottom = getLocalPreference().getString("bottom_menu", "");
			listBotton = XGsonUtil.getListFromJson(false, bottom,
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
		myhandler = new myHandler();
		App.getSelf().setMyHandler(myhandler);
		// The shared BitmapUtils is used for tab icons and news images.
		loader = ((App) getApplicationContext()).getLoader();
		mSchoolNameTxt = (TextView) findViewById(R.id.schoolNameTxt);
		linear = (LinearLayout) findViewById(R.id.linear);
		// Must run after listMain is parsed, because createView hands listMain to the grid
		// adapter. The grid and banner view becomes the first child of linear, and news rows are
		// appended after it.
		linear.addView(createView());
		mSchoolNameTxt.setOnClickListener(this);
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

		// Exactly one matching branch runs for sizes 1 to 4. Each covered tab gets its name, icon
		// and click listener, and a nonzero Corner shows its dot. Example: with 3 entries, tabs
		// one to three are filled and tab four gets no listener. Any other size leaves every tab
		// without a listener.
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
	 * A new config is built on each call, and the same placeholder drawable is used while loading
	 * and on failure.
	 */
	private BitmapDisplayConfig getBitmapConfig() {
		BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
		Drawable myGrayDrawable = this.getResources().getDrawable(
				R.drawable.new_dealfult);
		bitmapDisplayConfig.setLoadFailedDrawable(myGrayDrawable);
		bitmapDisplayConfig.setLoadingDrawable(myGrayDrawable);
		return bitmapDisplayConfig;
	}

	@SuppressLint("InflateParams")
	private View createView() {
		// Inflated without a parent; linear.addView attaches it in initfind.
		mSubview = getLayoutInflater().inflate(R.layout.createview, null);
			mGridView = (NoScrollGridView) mSubview.findViewById(R.id.gridview);
			mGridViewAdapter = new GradViewAdapter(this, listMain);
			mGridView.setAdapter(mGridViewAdapter);
			mGridViewAdapter.setType(type);
			mGridViewAdapter.notifyDataSetChanged();
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int postion, long arg3) {
					StrChnnel(view);
				}

			});
		// 处理头部的广告栏
		View bannerLayout = mSubview.findViewById(R.id.top_banner);
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) bannerLayout
				.getLayoutParams();
		// Keeps the banner at a 11:5 width to height ratio using integer math. Example: a 1080 px
		// wide screen gives 1080*5/11 = 490 px.
		params.height = getResources().getDisplayMetrics().widthPixels * 5 / 11;
		bannerLayout.setLayoutParams(params);
		mViewPager = (ViewPager) mSubview.findViewById(R.id.viewpager);
		// Keeps up to three banner pages on each side of the current one alive, so scrolling
		// between them does not rebuild them.
		mViewPager.setOffscreenPageLimit(3);
		mIndicator = (CirclePageIndicator) mSubview
				.findViewById(R.id.ad_indicator);
		mAdvAdapter = new AdvBannerAdapter(
				getSupportFragmentManager(), images,
				(App) this.getApplicationContext());
		mViewPager.setAdapter(mAdvAdapter);
		mIndicator.setViewPager(mViewPager);
		final float density = getResources().getDisplayMetrics().density;
		// 4 dp converted to pixels; at density 3.0 the dot radius is 12 px.
		mIndicator.setRadius(4 * density);
		mIndicator.setPageColor(0xFFFFFFFF);
		mIndicator.setFillColor(0xFF0077BB);
		mIndicator.setStrokeColor(0xFFFFFFFF);
		mIndicator.setStrokeWidth(0);
		mIndicator.setCentered(true);
		// Starts the scroll thread now, while the pager still holds the default image.
		autoRun();
		return mSubview;
	}

	/**
	 * Reloads the grid for the current role after login or logout, and starts a fresh menu
	 * request.
	 */
	private void refreshMenu() {
		getMenuConfig();
		String main;
		try {
			// Uses whatever main_menu holds right now. getMenuConfig overwrites it, and shows it,
			// when its own response arrives in onSuc.
			main = getLocalPreference().getString("main_menu", "");
			// Empties the list object the adapter currently holds before listMain is pointed at
			// the newly parsed list.
			if(!listMain.isEmpty()){listMain.clear();}
			listMain = XGsonUtil.getListFromJson(false, main,
					MainMenuBeanResult.class);
			mGridViewAdapter.setDatas(listMain);
			// Read again because the receiver has just written the flag; -1 after logout means
			// neither role lock in StrChnnel applies.
			mGridViewAdapter.setType(getLocalPreference()
					.getInt("isteacher", 0));
			mGridViewAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	};

	/**
	 * Fetches the main and bottom menu JSON for the current token and caches both strings.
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
							// Both keys are emptied before the fields are read, so a response
							// without "main" or "bottom" leaves both caches empty.
							getLocalPreference().setString("main_menu", "");
							getLocalPreference().setString("bottom_menu", "");
							String main = object.getString("main");
							String bottom = object.getString("bottom");
							getLocalPreference().setString("main_menu", main);
							getLocalPreference().setString("bottom_menu",
									bottom);
							// Only the main menu is applied at once; bottom_menu is read only by
							// initfind, when the activity is next created.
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
	 * 处理频道类型
	 * 
	 * @param v
	 */
	private void StrChnnel(View v) {
		// The cell's tag must be a GradViewAdapter.ViewHolder, whose tag field marks a
		// role-restricted entry and whose position indexes listMain.
		GradViewAdapter.ViewHolder holder = (GradViewAdapter.ViewHolder) v.getTag();
		int tag = holder.tag;
		type = getLocalPreference().getInt("isteacher", 0);
		// Role 0 blocks entries tagged 2, and role 1 blocks entries tagged 1. A blocked entry
		// opens the login screen when logged out. When logged in, it greys its text and shows a
		// toast. Either way nothing else runs.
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

			MainMenuBeanResult item = listMain.get(holder.position);
			// Clears the badge in the model as well as on the cell, so a redraw of the grid keeps
			// it hidden.
			item.Corner = 0;
			holder.image_dian.setVisibility(View.GONE);
			holder.tv_dian.setVisibility(View.GONE);
			// "url" opens the path in WebViewActivity, and "class" opens SchoolSecondLevelActivity
			// with the sub-menu. Any other action goes to IntentUtils. In both named branches,
			// LoginRequired sends a logged-out user to the login screen instead.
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

			} else if (item.Action.equals("class")) {
				if (item.LoginRequired) {
					if (!isLogin()) {
						intent = new Intent(this, LoginActvity.class);
						startActivity(intent);
					} else {
						intent = new Intent(this, SchoolSecondLevelActivity.class);
						// The index is one-based: position 0 is sent as 1. myHandler subtracts 1
						// when a message carries it back.
						intent.putExtra("index", holder.position + 1);
						intent.putExtra("titlename", item.MenuName);
						intent.putExtra("list", (Serializable) item.SubMenu);
						startActivity(intent);
					}
				} else {
					intent = new Intent(this, SchoolSecondLevelActivity.class);
					intent.putExtra("index", holder.position + 1);
					intent.putExtra("titlename", item.MenuName);
					intent.putExtra("list", (Serializable) item.SubMenu);
					startActivity(intent);
				}

			} else
				IntentUtils.getIntent(!isLogin(), this, item.Path);
		}
	}

	/**
	 * The menu slides in from the right, and dragging opens it only from the screen margin.
	 */
	private void initMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowWidth(UiTool.dip2px(this, 10));
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.menu_frame);

		// 设置SlidingMenu的View
		menu = new MenuFragment();
		menu.setExitListener(new MenuFragment.ExitListener() {

			@Override
			public void exit() {
				// Logging out from the side menu only resets the head image here; the rest of the
				// logout runs in LoginOutReceiver.
				rightImage.setImageResource(R.drawable.userhead_dealfut);
			}

			@Override
			public void login() {
				// Closes the side menu before opening the login screen for result.
				getSlidingMenu().toggle();
				Intent intent = new Intent(TestMainActivity.this,
						LoginActvity.class);
				startActivityForResult(intent, LOGIN);
			}
		});

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menu).commit();

		// rightImage is assigned here, and onCreate uses it after initMenu returns.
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
			// A logged-in user's tap on the school name does nothing.
			if (!isLogin()) {

				intent = new Intent(this, LoginActvity.class);

				startActivityForResult(intent, LOGIN);
			}

			break;
		case R.id.layout_TabOne:
			// Tab listeners are set only when listBotton has that many entries, so each get call
			// here stays in range. Clearing Corner and hiding the dot marks the tab as seen.
			IntentUtils.getIntent(!isLogin(), this, listBotton.get(0).Path);
			listBotton.get(0).Corner = 0;
			dian_One.setVisibility(View.GONE);
			break;
		case R.id.layout_TabTwo:
			IntentUtils.getIntent(!isLogin(), this, listBotton.get(1).Path);
			listBotton.get(1).Corner = 0;
			dian_Two.setVisibility(View.GONE);
			break;
		case R.id.layout_view1:
			// The two views swap visibility on every tap, so after the first tap exactly one of
			// them shows, and the controller toggles each time.
			layout_view1.setVisibility(View.GONE);
			layout_view2.setVisibility(View.VISIBLE);
			menucontroller.toggle();
			break;
		case R.id.layout_view2:
			layout_view1.setVisibility(View.VISIBLE);
			layout_view2.setVisibility(View.GONE);
			menucontroller.toggle();
			break;
		case R.id.layout_TabThree:
			IntentUtils.getIntent(!isLogin(), this, listBotton.get(2).Path);
			listBotton.get(2).Corner = 0;
			dian_Three.setVisibility(View.GONE);
			break;
		case R.id.layout_TabFour:
			IntentUtils.getIntent(!isLogin(), this, listBotton.get(3).Path);
			listBotton.get(3).Corner = 0;
			dian_Four.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void getTop10News() {
		// Both holder lists are reset here, but linear is not cleared, so each call appends
		// another set of rows.
		ls_view = new ArrayList<View>();
		ls_NewsView = new ArrayList<ViewHolder>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TopNum", 10);// 获取校园新闻置顶的条数
		WebServiceRequest.getInstance(this).send("News_GetTopNewsList", params,
				new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						// Hides the loading dialog before the rows are built.
						onFinish();
						try {
							List<TopNewsBean> listbeans = XGsonUtil
									.getListFromJson(false, result.toString(),
											TopNewsBean.class);
							/** 设置好置顶新闻条目的样式 */
							for (int x = 0; x < listbeans.size(); x++) {
								newsView = View.inflate(TestMainActivity.this,
										R.layout.schoolnews_item, null);
								linear.addView(newsView);
								getItemView(newsView, listbeans.get(x));
							}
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
	 * Binds one top-news row: scales the image, sets the text sizes, loads the encoded image URL
	 * and opens the news page on tap.
	 */
	private void getItemView(View v, TopNewsBean topBean) {
		final TopNewsBean bean = topBean;
		final ViewHolder holder = new ViewHolder();
		holder.schoolnews = (LinearLayout) v.findViewById(R.id.schoolnews);
		holder.sch_news_head = (ImageView) v.findViewById(R.id.sch_news_head);
		holder.sch_news_title = (TextView) v.findViewById(R.id.sch_news_title);
		holder.sch_news_time = (TextView) v.findViewById(R.id.sch_news_time);
		holder.sch_news_liulannum = (TextView) v
				.findViewById(R.id.sch_news_liulannum);
		LayoutUtils.rateScale(this, holder.sch_news_head, true);
		LayoutUtils.setTextSize(holder.sch_news_title, 27);
		LayoutUtils.setTextSize(holder.sch_news_time, 23);
		LayoutUtils.setTextSize(holder.sch_news_liulannum, 23);
		holder.sch_news_title.setText(bean.getNewsTitle());
		loader.display(holder.sch_news_head,
				getEncodeUrl(bean.getNewsImg()), getBitmapConfig());
		holder.sch_news_time.setText(bean.getIssuedate());
		holder.sch_news_liulannum.setText("阅读次数 : " + bean.getPoint());

		// Rows and their holders are kept in matching order, one pair per news item.
		ls_view.add(v);
		ls_NewsView.add(holder);
		holder.schoolnews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(TestMainActivity.this,
						NewsWebViewActivity.class);
				// The id, title and date let NewsWebViewActivity load and label the article.
				intent.putExtra("newsId", bean.getNewsID()); //新闻id
				intent.putExtra("newsTitle", bean.getNewsTitle());//新闻标题
				intent.putExtra("newsDate", bean.getIssuedate());//新闻添加时间
				intent.putExtra("title", "校园新闻");
				startActivity(intent);

			}
		});

	}

	/**
	 * Holds the views of one news row. Instances are kept in ls_NewsView.
	 */
	public class ViewHolder {
		private LinearLayout schoolnews;
		private ImageView sch_news_head;
		private TextView sch_news_title;
		private TextView sch_news_time;
		private TextView sch_news_liulannum;
	}

	/**
	 * 地址转换及url转码(中文转ascii)
	 * 
	 * @param urlStr
	 * @return
	 */
	public static String getEncodeUrl(String urlStr) {
		// Only the part after the last slash is URL-encoded as UTF-8; everything before it is
		// kept. Example: "img/a b.jpg" becomes "img/a+b.jpg". With no slash, lastIndexOf returns
		// -1, j is 0, and the whole string is encoded. Null or empty input returns "". On an
		// encoding exception the input is returned unchanged.
		if (TextUtils.isEmpty(urlStr)) {
			urlStr = "";
		} else {
			int i = urlStr.lastIndexOf("/");
			int j = i + 1;
			try {
				urlStr = urlStr.substring(0, j) + URLEncoder.encode(urlStr.substring(j),"utf-8"); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return urlStr;
	}

	/**
	 * Requests the user's photo as base64 text.
	 */
	private void getHeadImage() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(this).send("User_GetUserPhotoBase64",
				params, new SimpleHttpsCallback() {
					@Override
					public void onSuc(Object result) {
						// "NoPhoto" resets the default head. Any other non-empty text is saved and
						// drawn only when it differs from the cached photo, which onCreate has
						// already shown.
						if ("NoPhoto".equals(result.toString())) {
							rightImage
									.setImageResource(R.drawable.userhead_dealfut);
						} else {
							if (!TextUtils.isEmpty(result.toString())) {
								if (!getHead().equals(result.toString())) {
									saveHead(result.toString());
									getBase64Loader().display(
											rightImage,
											result.toString(),
											0,
											0,
											0);
								}
							}
						}
					}

				});

	}

	private void getMyInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Token", getToken());
		WebServiceRequest.getInstance(this).send("User_GetMyInfo", params,
				new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						try {
							// The raw response string is handed to saveUserInfo; any failure is
							// printed and ignored.
							saveUserInfo(result.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * Rebuilds the banner pages from a JSON list of HomeBannerBean. Empty input returns at once,
	 * and an empty list hides the indicator and keeps the current pages. Otherwise each banner
	 * gets a NetImage with a local fallback drawable, and a click callback that opens its link in
	 * WebViewActivity. A new adapter then replaces the old one.
	 */
	private void setBannerContent(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// 刷新广告
		try {
			List<HomeBannerBean> listbeans = XGsonUtil.getListFromJson(false,
					content, HomeBannerBean.class);
			if (listbeans.size() <= 0) {
				mIndicator.setVisibility(View.GONE);
			} else {
				mIndicator.setVisibility(View.VISIBLE);
			}
			if (listbeans == null || listbeans.size() == 0) {
				return;
			}
			final int len = listbeans.size();
			images = new NetImage[len];
			for (int i = 0; i < len; i++) {
				HomeBannerBean bannder = listbeans.get(i);
				NetImage netImage = new NetImage(
						R.drawable.school_look_banner1);
				netImage.setNetImageUrl(bannder.getPic());
				images[i] = netImage;
				netImage.setTitle(bannder.getiTitle());
				netImage.setLinkPage(bannder.getUrl());
				netImage.setmCallback(new Callback<NetImage>() {

					@Override
					public void onSuccess(NetImage netImage) {
						Intent intent = new Intent(TestMainActivity.this,
								WebViewActivity.class);
						intent.putExtra("url", netImage.getLinkPage());
						intent.putExtra("title", netImage.getTitle());
						intent.putExtra("right_close", true);
						intent.putExtra("isTitle", false);
						startActivity(intent);
					}

				});

			}
			// 刷新广告适配器
			mAdvAdapter = new AdvBannerAdapter(
					getSupportFragmentManager(), images,
					(App) getApplicationContext());
			mViewPager.setAdapter(mAdvAdapter);
			// Starts the scroll thread only if none is running. A running thread reads mAdvAdapter
			// on each pass, so it picks up the new page count.
			autoRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getBannerData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", getToken());
		WebServiceRequest.getInstance(this).send("Fun_FirstScreenBanner",
				params, new SimpleHttpsCallback() {

					@Override
					public void onSuc(Object result) {
						// Draws the response, then caches it through setBanner so the next
						// onCreate can show it through getBanner.
						if (result != null) {
							setBannerContent(result.toString());
							setBanner(result.toString());
						}
					}

				});

	}

	/**
	 * Read by the banner thread on each pass and set to false in onDestroy.
	 */
	private boolean isAlive = true;

	/**
	 * 处理头部的轮播广告
	 */
	private void autoRun() {
		// Sleeps Config.ADV_SEP_TIME, moves to the next page, wrapping at the adapter count, then
		// posts message 0 to handler. The page itself changes on the handler's thread, not on this
		// one. Example with 3 banners starting at 0: pages 1, 2, 0, 1. An interrupt ends the loop.
		if (bannerThread == null || !bannerThread.isAlive()) {

			bannerThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						while (isAlive) {
							Thread.sleep(Config.ADV_SEP_TIME);
							mCurrentIndex++;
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
	 * 广告条的handler
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				// The handler was created with the activity during construction, so this runs on
				// the main thread. Returning false lets Handler's own handleMessage run as well,
				// which does nothing by default.
				mViewPager.setCurrentItem(mCurrentIndex, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * Handles the logout and login broadcasts registered in onCreate.
	 */
	private class LoginOutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.etesun.nanhang.loginout".equals(action)) {
				rightImage.setImageResource(R.drawable.userhead_dealfut);
				// Role -1 matches neither lock in StrChnnel, and refreshMenu reloads the grid
				// under that role.
				getLocalPreference().setInt("isteacher", -1);
				refreshMenu();
				getLocalPreference().setString("APPLOGINGTOAKEN",
						null);
				mSchoolNameTxt.setText("请登录...");
				// Registers for push again with the account string "*", then removes the push
				// account stored under ACCOUNT. Only a successful removal clears the TOKEN
				// preference; both failure callbacks do nothing.
				XGPushManager.registerPush(getApplicationContext(), "*",
						new XGIOperateCallback() {
							@Override
							public void onSuccess(Object data, int flag) {
								Log.e("token", data.toString());
							}

							@Override
							public void onFail(Object data, int errCode,
									String msg) {

							}
						});
				String account = getLocalPreference().getString("ACCOUNT", "");
				XGPushManager.delAccount(getApplicationContext(), account,
						new XGIOperateCallback() {

							@Override
							public void onSuccess(Object arg0, int arg1) {
								getLocalPreference().setString("TOKEN", "");
							}

							@Override
							public void onFail(Object arg0, int arg1,
									String arg2) {

							}
						});
			} else if ("com.etesun.nanhang.login".equals(action)) {
				mSchoolNameTxt.setText("示例学院");
				getHeadImage();
				getLocalPreference().getInt("type", 0);
				// Copies the role saved under "type" into "isteacher" before refreshMenu reads it
				// to set the grid type.
				getLocalPreference().setInt("isteacher",
						getLocalPreference().getInt("type", 0));
				refreshMenu();
				getMyInfo();
				// Tells the side menu that login succeeded, alongside the head, name and profile
				// updates above.
				menu.setLoginSuc();
			}
		}

	}

	/**
	 * The third tab's dot shows if any stored notification has isRead 0, or if the third bottom
	 * entry has a nonzero Corner. The list is fetched again on each pass of the loop, and the loop
	 * stops at the first unread item. With no notifications the loop is skipped and only Corner
	 * decides. The size check keeps get(2) in range when there are fewer than three tabs.
	 */
	private void setDotIsVis() {
		int count = NotificationService.getInstance(this).getCount();
		boolean isNew = false;
		for (int i = 0; i < count; i++) {
			List<XGNotification> list = NotificationService.getInstance(this)
					.getScrollData(1, count + 9, "");
			XGNotification xgNotification = list.get(i);
			int isRead = xgNotification.getIsRead();
			if (isRead == 0) {
				isNew = true;
				break;
			}
		}
		if (listBotton.size() > 2 && listBotton.get(2).Corner != 0) {
			isNew = true;
		}
		dian_Three.setVisibility(isNew ? View.VISIBLE : View.GONE);
	}

	/**
	 * 推送消息回调
	 */
	private Callback<android.content.Intent> isNewcallback = new Callback<android.content.Intent>() {

		@Override
		public void onSuccess(android.content.Intent entry) {
			// Runs when AppMessager dispatches the new-message action registered in onCreate, and
			// rechecks the unread dot.
			AppLog.LogD("ImChatListActivity MSG_REFRESH_UI--->onSuccess");
			setDotIsVis();
		}
	};

	/**
	 * On message 0, clears the Corner badge of one sub-menu item. The Bundle carries the one-based
	 * "index" that StrChnnel sent, plus a "position". Example: index 2 and position 0 clear
	 * listMain.get(1).SubMenu.get(0). Because the loops match only indexes inside the lists,
	 * out-of-range values, or an index of 0, change nothing.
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
}
