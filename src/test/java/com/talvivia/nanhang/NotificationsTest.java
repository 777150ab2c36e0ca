/*
 * Checks push notifications from end to end under Robolectric: a push goes through
 * XGPushBaseReceiver.showNotification, is stored by NotificationService, lights the home's 通知 dot,
 * and is listed, opened, marked read, deleted and cleared in MyMsgActivity. Another test checks
 * that the app's broadcast receivers start ImMsgService and ask for offline messages once the
 * network returns. The static helpers share the application and the main looper: push and tap idle
 * the looper after acting, so the work they post has run before the next assert, and next consumes
 * the started-activity queue one intent at a time.
 */
package com.talvivia.nanhang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvivia.nanhang.act.TestMainActivity;
import com.talvivia.nanhang.activity.AboutActvity;
import com.talvivia.nanhang.activity.MyMsgActivity;
import com.talvivia.nanhang.activity.WebViewActivity;
import com.talvivia.nanhang.receiver.NotificationService;
import com.talvivia.nanhang.receiver.XGNotification;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.zaltatra.msg.communication.ImMsgService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Push notifications (stored, badge, list) and the app's broadcast receivers. */
public class NotificationsTest extends AppTestBase {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void push(String title, String activity, int type) {
		// The body is "内容" plus the title, which the list and dialog asserts below look for.
		XGPushBaseReceiver.showNotification(app(), title, "内容" + title, activity, type);
		// Idling runs what the push posted to the main thread (storing, badge, list reload), so
		// callers can assert at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<XGNotification> stored() {
		// Reads page 1 with up to 100 rows and an empty filter; the asserts expect the newest push
		// first.
		return NotificationService.getInstance(app()).getScrollData(1, 100, "");
	}

	/** Taps the front of a list row (or, with delete, its delete button). */
	static void tap(ListView lv, int row, boolean delete) {
		// getChildAt counts only rows on screen, so the adapter position is shifted by the first
		// visible one: row 5 with first visible 3 is child 2.
		ViewGroup v = (ViewGroup) lv.getChildAt(row - lv.getFirstVisiblePosition());
		(delete ? v.findViewById(R.id.delete) : v.getChildAt(v.getChildCount() - 1)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent next() {
		// Each call takes one intent off the shadow's queue, so two taps need two calls.
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void pushIsStoredLightsBadgeAndIsListedOpenedDeletedCleared() {
		// setup() takes the home through create, start and resume, so it is in front when the
		// first push arrives.
		ActivityController<TestMainActivity> home = Robolectric.buildActivity(TestMainActivity.class).setup();
		View dot = home.get().findViewById(R.id.image_dian_Three);
		assertEquals(View.GONE, dot.getVisibility());
		// with the home in front, the first push lights the dot on 通知 at once
		push("通知1", AboutActvity.class.getName(), 1);
		assertEquals(View.VISIBLE, dot.getVisibility());
		// Pushes 2 to 11 bring the store to 11 in all.
		for (int i = 2; i <= 11; i++) push("通知" + i, AboutActvity.class.getName(), 1);
		assertEquals(11, NotificationService.getInstance(app()).getCount());

		MyMsgActivity m = open(MyMsgActivity.class, null);
		ListView lv = m.findViewById(R.id.push_list);
		// Only ten of the eleven show: the list loads a first page of ten.
		assertEquals(10, lv.getAdapter().getCount());
		// a push while the list is open reloads it, newest first
		push("通知12", "http://127.0.0.1:1/n12", 2);
		assertEquals(10, lv.getAdapter().getCount());
		waitFor(() -> lv.getChildCount() > 0, 2);
		assertTrue(texts(lv.getChildAt(0)).containsAll(List.of("通知12", "内容通知12")));
		// scrolling to the end brings the next page
		lv.smoothScrollToPosition(9);
		// Two seconds of looper time let the scroll reach the last row and the next page load,
		// adding the remaining two rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(12, lv.getAdapter().getCount());

		lv.setSelection(0);
		waitFor(() -> lv.getFirstVisiblePosition() == 0, 2);
		tap(lv, 0, false);
		Intent web = next();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/n12", web.getStringExtra("url"));
		tap(lv, 1, false);
		assertEquals(AboutActvity.class.getName(), next().getComponent().getClassName());
		// The two rows just opened now read 1 and the third still 0, so opening a row marks it
		// read.
		assertEquals(List.of(1, 1, 0), stored().stream().limit(3).map(XGNotification::getIsRead).collect(java.util.stream.Collectors.toList()));

		tap(lv, 0, true);
		assertEquals(11, NotificationService.getInstance(app()).getCount());
		assertEquals("通知11", stored().get(0).getTitle());

		// 清空 asks for confirmation; its OK button does the clearing.
		m.findViewById(R.id.tv_qk).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.zaltatra.commonlib.R.id.ok_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, NotificationService.getInstance(app()).getCount());
		assertEquals(0, lv.getAdapter().getCount());
		// Sending the home through pause and resume makes it show the dot again, hidden now that
		// nothing is stored.
		home.pause().resume();
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void openingAWelcomeNotificationShowsItsText() {
		push("欢迎", "com.talvivia.nanhang.activity.WelcomeActvity", 1);
		ListView lv = open(MyMsgActivity.class, null).findViewById(R.id.push_list);
		tap(lv, 0, false);
		// A welcome-screen target starts nothing; the row's text shows in a details dialog
		// instead.
		assertNull(next());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("信息详情", "内容欢迎")));
	}

	@Test
	public void receiversStartTheServiceAndFetchOfflineMessages() {
		while (shadowOf(app()).getNextStartedService() != null) ;
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ImMsgService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app()).getNextStartedService());
		// with the service running, its own tick receiver asks too
		app().startService(new Intent(app(), ImMsgService.class));
		// Running the started service registers its own tick receiver, so one tick now gives two
		// starts and the boot one more: three in all.
		runStartedServices();
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++)
			assertEquals(ImMsgService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app()).getNextStartedService());

		// Puts an account into the preferences the app reads, so the reconnect below has a user
		// for whom to ask.
		SharedPreferences p = app().getSharedPreferences("LocalPreference", 0);
		p.edit().putString("a_user", "S1401002").putString("a_domain", "stu.nchu.edu.cn").commit();
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		// The current network is kept so it can be restored after the offline case.
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, offlineRequests());
		shadowOf(cm).setActiveNetworkInfo(on);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(offlineRequests() > 0);
	}

	static long offlineRequests() {
		// ShadowLog keeps the logs for the whole test, so the count is cumulative: 0 while
		// offline, above 0 after the reconnect.
		return ShadowLog.getLogsForTag("AppLog").stream().filter(l -> l.msg.contains("getOfflineMsgByType")).count();
	}
}
