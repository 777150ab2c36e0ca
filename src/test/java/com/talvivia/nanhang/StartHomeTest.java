/*
 * Covers start-up and the home screens: WelcomeActvity's launch image, countdown, skip, ad and
 * back handling; the home's menus, news, version offer, login gating, side menu and app panel;
 * second-level menu screens and their to-do badges; and the token handling of the web page
 * screens. App.isStart marks a process that has already started, so welcome() clears it to act as
 * a fresh process and the @After hook clears it again between tests. Started activities are read
 * from the application shadow's queue: next waits for one, drain discards leftovers so each assert
 * sees only what its own action started, and sent passes an intent through a Parcel to give its
 * extras as a receiving screen gets them. welcome runs the launcher until its image shows, and
 * home goes on from there to the main screen once its news and version offer are in.
 */
package com.talvivia.nanhang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvivia.nanhang.act.App;
import com.talvivia.nanhang.act.HomeActivity;
import com.talvivia.nanhang.act.NanHangHomeActivity;
import com.talvivia.nanhang.act.TestMainActivity;
import com.talvivia.nanhang.activity.*;
import com.talvivia.nanhang.bean.MainMenuBeanResult;
import com.talvivia.nanhang.controller.SearchController;
import com.talvivia.nanhang.utils.AccountUtils;
import com.talvivia.nanhang.utils.TimeCovertString;
import com.zaltatra.msg.activity.ImMsgActivity;
import com.zaltatra.msg.communication.ImMsgService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class StartHomeTest extends AppTestBase {
	@After
	public void newProcessNext() {
		// Left set, the flag would make the next test's launcher behave as a later entry in the
		// same process.
		App.isStart = false;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LocalPreference", 0);
	}

	/** The next screen the app asked for (waits for it); null if none. */
	static Intent next() {
		return next(10);
	}

	static Intent next(int seconds) {
		Intent[] n = {null};
		// Each poll takes one intent off the queue; after the timeout the slot is still null and
		// null is returned.
		waitFor(() -> (n[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, seconds);
		return n[0];
	}

	static void drain() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
	}

	static String cls(Intent i) {
		// Package-relative names start with ".activity.", so everything up to the last dot is
		// dropped, leaving the simple name.
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** The intent as the system hands it over (extras copied through a parcel). */
	static Intent sent(Intent i) {
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		// The parcel is rewound before reading, or createFromParcel would read from its end; the
		// copy holds its own extras, so later changes to the sender's objects are not seen through
		// it.
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	/** A first start of the process: the launcher shows its image and hands over. */
	static WelcomeActvity welcome() {
		// Clearing the flag makes the launcher act as on a new process.
		App.isStart = false;
		drain();
		// the looper clock stands still until the image is up: the ad is still on screen
		WelcomeActvity w = Robolectric.buildActivity(WelcomeActvity.class).setup().get();
		// Up to 300 rounds of idling and 30 ms real sleep, about nine seconds, since the image
		// loads off the main thread and the looper clock does not move meanwhile.
		for (int k = 0; k < 300 && ((ImageView) w.findViewById(R.id.re_view)).getDrawable() == null; k++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertNotNull(((ImageView) w.findViewById(R.id.re_view)).getDrawable());
		return w;
	}

	static TestMainActivity home() {
		welcome();
		// The launcher's countdown opens the main screen.
		Intent i = next();
		assertEquals("TestMainActivity", cls(i));
		TestMainActivity h = open(TestMainActivity.class, i);
		// up when the news rows are in and the version check has offered its update
		waitFor(() -> ((android.view.ViewGroup) h.findViewById(R.id.linear)).getChildCount() == 5 && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null, 10);
		return h;
	}

	/** Taps the grid cell that shows the given label. */
	static View tap(AdapterView<?> g, String label) {
		int k = at(g, label);
		// The cell is built through the adapter, since the grid may have laid out no children
		// under Robolectric.
		View v = g.getAdapter().getView(k, null, g);
		// Earlier intents are dropped so the next call sees only what this tap starts.
		drain();
		g.performItemClick(v, k, k);
		// The view built here is returned so callers can check its badge after the tap.
		return v;
	}

	/** The position of the grid cell that shows the given label. */
	static int at(AdapterView<?> g, String label) {
		for (int k = 0; k < g.getAdapter().getCount(); k++)
			if (texts(g.getAdapter().getView(k, null, g)).contains(label)) return k;
		// Fails at once rather than tapping a wrong position.
		throw new AssertionError("no cell " + label);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsLaunchImageCountsDownAndGoesHome() {
		// The service start was queued when the application started; peek leaves it in the queue.
		assertEquals(ImMsgService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
		WelcomeActvity w = welcome();
		TextView skip = w.findViewById(R.id.welcome_btn);
		assertEquals(View.VISIBLE, skip.getVisibility());
		assertTrue(skip.getText().toString().startsWith("跳过广告"));
		assertTrue(prefs().getString("onstart_img", "").contains("/page/festival"));
		// The main menu config is cached in the preferences once loaded.
		assertTrue(waitFor(() -> prefs().getString("main_menu", "").contains("移动办公"), 10));
		assertEquals("TestMainActivity", cls(next()));
		assertTrue(w.isFinishing());
		// a later entry in the same process goes straight home
		WelcomeActvity again = open(WelcomeActvity.class, null);
		assertTrue(again.isFinishing());
		assertEquals("TestMainActivity", cls(next()));
		// a new process with an unchanged launch screen shows the cached one: its link is the cached link
		prefs().edit().putString("onstart_img", prefs().getString("onstart_img", "").replace("/page/festival", "/page/library")).commit();
		w = welcome();
		w.findViewById(R.id.re_view).performClick();
		Intent ad = next();
		assertEquals("WebViewActivity", cls(ad));
		assertTrue(ad.getStringExtra("url").endsWith("/page/library"));
		WebViewActivity page = open(WebViewActivity.class, ad);
		page.finish();
		assertEquals("TestMainActivity", cls(next()));
		// Four seconds pass with no second home, so the countdown stopped when the ad opened.
		assertNull("the countdown must not open home after the ad", next(4));
		// skip goes home once
		w = welcome();
		w.findViewById(R.id.welcome_btn).performClick();
		assertEquals("TestMainActivity", cls(next()));
		assertNull(next(4));
		// back during the countdown leaves the app: the main screen does not open afterwards
		App.isStart = false;
		ActivityController<WelcomeActvity> back = Robolectric.buildActivity(WelcomeActvity.class).setup();
		back.get().onBackPressed();
		// The launcher is taken through to destroy; no home may follow within four seconds.
		back.pause().stop().destroy();
		assertNull(next(4));
	}

	@Test
	public void homeShowsConfigNewsAndVersionAndGatesByLogin() {
		TestMainActivity h = home();
		List<String> t = texts(h.getWindow().getDecorView());
		assertTrue(t.containsAll(java.util.Arrays.asList("通知", "扫一扫", "地图", "我的", "查课表", "一卡通", "移动办公", "校园新闻", "阅读次数 : 210")));
		// The banner pager holds three pages.
		assertEquals(3, ((android.support.v4.view.ViewPager) h.findViewById(R.id.viewpager)).getAdapter().getCount());
		// the version check offers the newer version
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(texts(d.getWindow().getDecorView()).contains("发现新版本 1.1：新增考勤查询"));
		// Drained first so the next intent is the download request from the update dialog.
		drain();
		d.findViewById(R.id.ok_btn).performClick();
		Intent up = next();
		assertEquals(Intent.ACTION_VIEW, up.getAction());
		assertTrue(up.getDataString().endsWith("/page/download"));
		AdapterView<?> grid = h.findViewById(R.id.gridview);
		tap(grid, "校园新闻");
		Intent url = next();
		assertEquals("WebViewActivity", cls(url));
		assertTrue(url.getStringExtra("url").endsWith("/page/news"));
		assertEquals("校园新闻", url.getStringExtra("title"));
		tap(grid, "一卡通");
		// Logged out, 一卡通 asks for a login.
		assertEquals("LoginActvity", cls(next()));
		drain();
		h.findViewById(R.id.layout_TabOne).performClick();
		assertEquals("BaiDuMapActivity", cls(next()));
		// the third tab, whose dot tells of unread pushes, is 通知
		assertEquals("通知", text(h, R.id.tvTabThree));
		h.findViewById(R.id.layout_TabThree).performClick();
		assertEquals("MyMsgActivity", cls(next()));
		h.findViewById(R.id.layout_TabFour).performClick();
		assertEquals("LoginActvity", cls(next()));
		// logging in (broadcast) switches the home to the user
		login("T1001", "teach123", true);
		// The school name, the stored user and a long TOAKEN_HEAD value all show that the login
		// has been taken in.
		assertTrue(waitFor(() -> text(h, R.id.schoolNameTxt).equals("示例学院") && prefs().getString("user_info", "").contains("张伟")
				&& prefs().getString("TOAKEN_HEAD", "").length() > 100, 10));
		// the menu that the login brings shows as it arrives, with the to-do count
		assertTrue(waitFor(() -> grid.getAdapter().getView(at(grid, "移动办公"), null, grid).findViewById(R.id.tv_homedian).getVisibility() == View.VISIBLE, 10));
		tap(grid, "查成绩");
		assertEquals("没有此权限!", ShadowToast.getTextOfLatestToast());
		// A denied entry starts nothing within one second.
		assertNull(next(1));
		tap(grid, "查课表");
		assertEquals("TimeTableActivity", cls(next()));
		tap(grid, "一键上网");
		assertEquals("WIFILoginActivity", cls(next()));
		tap(grid, "蹭课");
		assertEquals("CengKeActivity", cls(next()));
		tap(grid, "一卡通");
		Intent sub = next();
		assertEquals("SchoolSecondLevelActivity", cls(sub));
		// Logged in, 一卡通 opens a second level at index 5.
		assertEquals(5, sub.getIntExtra("index", 0));
		drain();
		h.findViewById(R.id.layout_TabFour).performClick();
		assertEquals("MyDataActivity", cls(next()));
	}

	@Test
	public void studentWithoutPhotoKeepsDefaultHeadAndIsGated() {
		login("S1401002", "stu456", false);
		TestMainActivity h = home();
		assertTrue(waitFor(() -> prefs().getString("user_info", "").contains("刘洋"), 10));
		// A fixed two-second wait gives the head image time to arrive before checking that none
		// was stored.
		waitFor(() -> false, 2);
		assertEquals("", prefs().getString("TOAKEN_HEAD", ""));
		tap(h.findViewById(R.id.gridview), "移动办公");
		assertEquals("没有此权限!", ShadowToast.getTextOfLatestToast());
		assertNull(next(1));
	}

	@Test
	public void otherHomesOpenAndShowTheSameHome() {
		// opened from an IM notification on a fresh install (nothing cached yet, the menus no lists)
		prefs().edit().putString("bottom_menu", "{}").putString("main_menu", "{}").commit();
		NanHangHomeActivity n = open(NanHangHomeActivity.class, new Intent().putExtra("isMsg", true));
		assertEquals(ImMsgActivity.class.getName(), next().getComponent().getClassName());
		open(HomeActivity.class, null);
		assertTrue(waitFor(() -> texts(n.getWindow().getDecorView()).contains("学校召开2026年冬季运动会"), 10));
		welcome();
		// The launcher's start of the main screen is discarded.
		drain();
		NanHangHomeActivity n2 = open(NanHangHomeActivity.class, new Intent());
		assertTrue(texts(n2.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("通知", "我的", "移动办公")));
		tap(n2.findViewById(R.id.gridview), "校园新闻");
		assertEquals("WebViewActivity", cls(next()));
		HomeActivity home = open(HomeActivity.class, null);
		ListView newsList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) home.findViewById(R.id.pull_listview)).getRefreshableView();
		// The list wraps its news adapter with header views, so the four news rows are counted in
		// the wrapped adapter.
		assertTrue(waitFor(() -> ((android.widget.HeaderViewListAdapter) newsList.getAdapter()).getWrappedAdapter().getCount() == 4, 10));
		// the header row above the news opens nothing
		newsList.performItemClick(null, 1, 1);
		((com.handmark.pulltorefresh.library.PullToRefreshListView) n2.findViewById(R.id.pull_listview)).getRefreshableView().performItemClick(null, 1, 1);
		assertNull(next(1));
		AdapterView<?> g = home.findViewById(R.id.gridview), g2 = n2.findViewById(R.id.gridview);
		tap(g, "一卡通");
		assertEquals("LoginActvity", cls(next()));
		tap(g, "校园新闻");
		assertEquals("WebViewActivity", cls(next()));
		// the menu a login brings shows its to-do count as it arrives; the one a logout brings, none
		View oa = g.getAdapter().getView(at(g, "移动办公"), null, g), oa2 = g2.getAdapter().getView(at(g2, "移动办公"), null, g2);
		login("T1001", "teach123", true);
		assertTrue(waitFor(() -> oa.findViewById(R.id.tv_homedian).getVisibility() == View.VISIBLE
				&& oa2.findViewById(R.id.tv_homedian).getVisibility() == View.VISIBLE, 10));
		// Logging out must hide the badge on both homes.
		AccountUtils.loginOut(RuntimeEnvironment.getApplication());
		assertTrue(waitFor(() -> oa.findViewById(R.id.tv_homedian).getVisibility() == View.GONE
				&& oa2.findViewById(R.id.tv_homedian).getVisibility() == View.GONE, 10));
		// logged out, an item opens the login screen only
		tap(g, "校园新闻");
		assertEquals("LoginActvity", cls(next()));
		assertNull(next(1));
		// recreated (e.g. turned), the home restores its banner pages
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> false, 1);
		// Recreating after a second has passed must restore the banner pages without throwing;
		// nothing else is asserted.
		c.recreate();
	}

	@Test
	public void sideMenuShowsUserAndOpensAccountPagesAndLogsOut() {
		login("T1001", "teach123", true);
		TestMainActivity h = home();
		assertTrue(waitFor(() -> prefs().getString("user_info", "").contains("张伟") && prefs().getString("TOAKEN_HEAD", "").length() > 100, 10));
		// The school image opens the side menu.
		h.findViewById(R.id.schoolImageView).performClick();
		assertEquals("张伟", text(h, R.id.me_name));
		assertEquals("注销", text(h, R.id.quit_btn));
		assertTrue(waitFor(() -> ((ImageView) h.findViewById(R.id.me_head)).getDrawable() != null, 5));
		String[][] rows = {{"me_data", "MyDataActivity"}, {"me_short", "AlterPassActivity"}, {"codezing", "MyTwoCodeActvity"}, {"about_btn", "AboutWebViewActivity"}};
		Intent i = null;
		for (String[] r : rows) {
			drain();
			// Each row is looked up by resource name, so the table can list the ids as strings.
			h.findViewById(h.getResources().getIdentifier(r[0], "id", h.getPackageName())).performClick();
			assertEquals(r[1], cls(i = next()));
		}
		// The last row, about, passes its title as an extra.
		assertEquals("关于", i.getStringExtra("title"));
		h.findViewById(R.id.quit_btn).performClick();
		assertTrue(waitFor(() -> text(h, R.id.schoolNameTxt).equals("请登录..."), 5));
		// Logout empties the stored token.
		assertEquals("", prefs().getString("APPLOGINGTOAKEN", ""));
		assertEquals("登录", text(h, R.id.quit_btn));
		assertEquals("", text(h, R.id.me_name));
		drain();
		h.findViewById(R.id.me_data).performClick();
		assertEquals("LoginActvity", cls(next()));
		h.findViewById(R.id.quit_btn).performClick();
		// Logged out, the quit button reads 登录 and opens the login screen.
		assertEquals("LoginActvity", cls(next()));
	}

	@Test
	public void appMenuPanelSlidesAndOpensPages() {
		TestMainActivity h = home();
		View panel = h.findViewById(R.id.menucontent);
		AdapterView<?> apps = panel.findViewById(R.id.gridview);
		assertTrue(waitFor(() -> apps.getAdapter().getCount() == 3, 10));
		assertEquals(View.INVISIBLE, panel.getVisibility());
		h.findViewById(R.id.layout_view1).performClick();
		assertTrue(waitFor(() -> panel.getVisibility() == View.VISIBLE, 5));
		assertEquals(View.VISIBLE, h.findViewById(R.id.layout_view2).getVisibility());
		tap(apps, "就业信息");
		Intent i = next();
		assertEquals("WebViewActivity", cls(i));
		assertTrue(i.getStringExtra("url").endsWith("/page/jobs"));
		h.findViewById(R.id.layout_view2).performClick();
		assertTrue(waitFor(() -> panel.getVisibility() == View.INVISIBLE, 5));
		// user search: only the answer to the newest text is shown
		login("T1001", "teach123", true);
		// The controller is given its own box and result frame, so the search runs apart from the
		// home's views.
		EditText box = new EditText(h);
		FrameLayout results = new FrameLayout(h);
		new SearchController(h, box, results);
		box.setText("张");
		// Two texts in a row: the answer for "张" may arrive after the one for "陈".
		box.setText("陈");
		assertTrue(waitFor(() -> results.getVisibility() == View.VISIBLE, 10));
		// Two more seconds let a late answer show, if it were not dropped.
		waitFor(() -> false, 2);
		ListView found = (ListView) results.getChildAt(0);
		assertEquals(1, found.getCount());
		assertEquals("[陈晨]", texts(found.getAdapter().getView(0, null, found)).toString());
	}

	@Test
	public void secondLevelShowsEntriesAndReportsClearedBadges() {
		login("T1001", "teach123", true);
		TestMainActivity h = home();
		AdapterView<?> grid = h.findViewById(R.id.gridview);
		tap(grid, "移动办公");
		// Passed through a Parcel, the list is a copy, so later changes at the home are not seen
		// in it.
		Intent i = sent(next());
		MainMenuBeanResult todo = ((List<MainMenuBeanResult>) i.getSerializableExtra("list")).get(0);
		assertEquals("个人待办", todo.MenuName);
		// The badge count is kept to compare with the to-do list and with the later screen.
		int corner = todo.Corner;
		SchoolSecondLevelActivity s = open(SchoolSecondLevelActivity.class, i);
		assertEquals("移动办公", text(s, R.id.titlebar_left_tv));
		AdapterView<?> g = s.findViewById(R.id.gridview);
		View cell = g.getAdapter().getView(0, null, g);
		// The dot shows exactly when the count is nonzero.
		assertEquals(corner != 0, cell.findViewById(R.id.image_dian).getVisibility() == View.VISIBLE);
		// reused for an entry without a badge, the cell shows no number
		assertEquals(View.GONE, g.getAdapter().getView(1, cell, g).findViewById(R.id.tv_dian).getVisibility());
		cell = tap(g, "个人待办");
		assertEquals(View.GONE, cell.findViewById(R.id.image_dian).getVisibility());
		Intent t = next();
		assertEquals("ToDoActivity", cls(t));
		ToDoActivity list = open(ToDoActivity.class, t);
		// The to-do list holds as many tasks as the badge counted.
		assertTrue(waitFor(() -> ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount() == corner, 10));
		// a task from almost a year ago shows its date
		assertTrue(TimeCovertString.getTimeDes(System.currentTimeMillis() - 364 * 86400000L).matches("\\d{4}-\\d\\d-\\d\\d"));
		// the home has cleared its copy: the entry opens without the badge next time ...
		tap(grid, "移动办公");
		Intent again = sent(next());
		assertEquals(0, ((List<MainMenuBeanResult>) again.getSerializableExtra("list")).get(0).Corner);
		// ... until the screen's own to-do request shows what is still to do
		AdapterView<?> g3 = open(SchoolSecondLevelActivity.class, again).findViewById(R.id.gridview);
		// The number is compared as text, since it comes from the screen's own request.
		assertTrue(waitFor(() -> texts(g3.getAdapter().getView(0, null, g3)).contains("" + corner), 10));
		// a nested second level opens its entries and leaves the home's badges alone
		tap(g, "更多办公");
		Intent nested = sent(next());
		assertEquals("SchoolSecondLevelActivity", cls(nested));
		SchoolSecondLevelActivity s2 = open(SchoolSecondLevelActivity.class, nested);
		tap(s2.findViewById(R.id.gridview), "考勤系统");
		assertEquals("CheckInfoKaoqHomeActivity", cls(next()));
		// One second lets pending work finish before the test ends.
		waitFor(() -> false, 1);
	}

	@Test
	public void webPagesShowPageAndTitleAndRefreshOldToken() {
		login("T1001", "teach123", true);
		// The token from the login is kept to show that a new one replaces it.
		String old = prefs().getString("APPLOGINGTOAKEN", "");
		TestMainActivity h = home();
		// a news row opens its article
		drain();
		h.findViewById(R.id.linear).findViewById(R.id.schoolnews).performClick();
		Intent ni = next();
		assertEquals("NewsWebViewActivity", cls(ni));
		NewsWebViewActivity news = open(NewsWebViewActivity.class, ni);
		assertEquals("校园新闻", text(news, R.id.titlebar_left_tv));
		assertTrue(waitFor(() -> String.valueOf(shadowOf((android.webkit.WebView) news.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data)
				.contains("我校代表队在全国大学生程序设计竞赛中获得金奖"), 10));
		// a menu page with an old token: the token is refreshed through Login first
		prefs().edit().putLong("GetTokenSysTime", 1L).commit();
		tap(h.findViewById(R.id.gridview), "校园新闻");
		Intent wi = next();
		WebViewActivity w = open(WebViewActivity.class, wi);
		android.webkit.WebView wv = w.findViewById(R.id.webview);
		assertTrue(waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null, 10));
		assertEquals(wi.getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());
		java.util.Map<String, String> hd = shadowOf(wv).getLastAdditionalHttpHeaders();
		assertNotEquals(old, hd.get("Token"));
		// The request carries the freshly stored token, not the old one, along with Version and
		// DeviceID headers.
		assertEquals(prefs().getString("APPLOGINGTOAKEN", ""), hd.get("Token"));
		assertTrue(hd.containsKey("Version") && hd.containsKey("DeviceID"));
		assertEquals("校园新闻", text(w, R.id.titlebar_left_tv));
		View close = w.findViewById(R.id.tv_close);
		// The close button is shown and finishes the page.
		assertTrue(close.isShown());
		close.performClick();
		assertTrue(w.isFinishing());
	}

	@Test
	public void webPagesDoNotStoreUpdatePwdAsToken() {
		Class<?>[] pages = {WebViewActivity.class, AboutWebViewActivity.class, ClerkInfoWebViewActivity.class, TwoCodeWebViewActivity.class};
		for (Class<?> c : pages) {
			// T1003 logged in long ago; the server now demands a new password
			prefs().edit().putString("APPLOGINGTOAKEN", "t-old").putString("a_user", "T1003").putString("a_domain", "nchu.edu.cn")
					.putString("a_pwd", "teach789").putLong("GetTokenSysTime", 1L).commit();
			drain();
			// The page address is built from the API URL property by swapping its path.
			String page = System.getProperty("WebServiceRequest.URL").replace("/api/app.asmx", "/page/library");
			Activity a = open((Class<Activity>) c, new Intent().putExtra("url", page).putExtra("title", "图书馆"));
			// A password change is demanded, so the screen opens AlterPassActivity and the old
			// token stays stored.
			assertEquals(c.getSimpleName(), "AlterPassActivity", cls(next()));
			assertEquals(c.getSimpleName(), "t-old", prefs().getString("APPLOGINGTOAKEN", ""));
			assertEquals(page, shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
			// TwoCodeWebViewActivity shows its own title instead of the one passed in.
			assertEquals(c == TwoCodeWebViewActivity.class ? "二维码扫描" : "图书馆", text(a, R.id.titlebar_left_tv));
		}
	}
}
