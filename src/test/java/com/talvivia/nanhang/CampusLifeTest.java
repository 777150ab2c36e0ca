/*
 * Exercises the campus-life screens: the map's start view, the Wi-Fi login screen under three
 * network states, the radio player's play, pause and seek through a bound SongServer, and the
 * culture grid, whose size depends on the stored isteacher value. wifi() fakes the network through
 * the ConnectivityManager and WifiManager shadows. System properties are set before a screen opens
 * so that the screen reads them. Screens launched by clicks are checked through the Application's
 * queue of started activities and are not opened.
 */
package com.talvivia.nanhang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvivia.nanhang.activity.*;
import com.talvivia.nanhang.service.SongServer;
import com.talvivia.nanhang.utils.MediaPlayerUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** Campus life: map, Wi-Fi login, campus radio, culture pages. */
public class CampusLifeTest extends AppTestBase {
	/**
	 * Takes the next requested activity off the queue, or returns null when none is left, so each
	 * call consumes one entry.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void mapOpensOnCampusCentre() {
		BaiDuMapActivity a = open(BaiDuMapActivity.class, null);
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(List.of("校园地图", "Map centre 28.657027, 115.835044\nzoom 17.0")));
	}

	/**
	 * With on false the network reports DISCONNECTED, but the SSID is still set, so a disconnected
	 * campus name is possible.
	 */
	static void wifi(boolean on, String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * Opens a new Wi-Fi login screen with the given host to ping and waits up to 10 seconds for
	 * its WebView to load a URL. It then checks that the web layout is visible.
	 */
	static WebView portal(String host) {
		System.setProperty("WIFILoginActivity.PING_HOST", host);
		WIFILoginActivity a = open(WIFILoginActivity.class, null);
		waitFor(() -> shadowOf((WebView) a.findViewById(R.id.webview_wifi)).getLastLoadedUrl() != null, 10);
		assertEquals(View.VISIBLE, a.findViewById(R.id.weblayout).getVisibility());
		return a.findViewById(R.id.webview_wifi);
	}

	@Test
	public void wifiLoginAnswersByNetwork() {
		wifi(false, "CAMPUS_Wireless");
		// The controller is kept so that this same first screen can be paused and resumed later on
		// another network.
		ActivityController<WIFILoginActivity> c = Robolectric.buildActivity(WIFILoginActivity.class).setup();
		WIFILoginActivity a = c.get();
		assertTrue(texts(a.getWindow().getDecorView()).contains("未连接WiFi"));
		wifi(true, "Home");
		a = open(WIFILoginActivity.class, null);
		assertTrue(texts(a.getWindow().getDecorView()).contains("当前不是校园WiFi"));
		assertFalse(texts(a.getWindow().getDecorView()).contains("未连接WiFi"));
		// the first page, resumed on the new network, shows the same
		assertEquals(texts(a.getWindow().getDecorView()), texts(c.pause().resume().get().getWindow().getDecorView()));
		// campus network: the portal page opens (13 when the system's ping is answered, 14 when not) with the login token
		login("T1001", "teach123", true);
		// Logging in first stores a token in the preferences, and the portal request must then
		// carry it in its Token header.
		wifi(true, "CAMPUS_Wireless");
		// the portal's own address carries the token over TLS
		System.clearProperty("WIFILoginActivity.PORTAL_URL");
		// With the property cleared, the screen's own portal address is used, and only its scheme
		// is checked.
		assertTrue(shadowOf(portal("127.0.0.1")).getLastLoadedUrl().startsWith("https://"));
		// Pointing the portal at a fixed local address lets the loaded URL be compared whole.
		System.setProperty("WIFILoginActivity.PORTAL_URL", "http://127.0.0.1:1/portal?id=");
		WebView w = portal("127.0.0.1");
		assertEquals("http://127.0.0.1:1/portal?id=13", shadowOf(w).getLastLoadedUrl());
		String token = RuntimeEnvironment.getApplication().getSharedPreferences("LocalPreference", 0).getString("APPLOGINGTOAKEN", "");
		assertFalse(token.isEmpty());
		assertEquals(token, shadowOf(w).getLastAdditionalHttpHeaders().get("Token"));
		// The .invalid top-level domain never resolves, so this ping cannot be answered.
		assertEquals("http://127.0.0.1:1/portal?id=14", shadowOf(portal("nohost.invalid")).getLastLoadedUrl());
	}

	@Test
	public void radioPlaysPausesAndSeeks() {
		String url = "http://127.0.0.1:1/radio.mp3";
		// The property tells the detail screen which stream to play. addMediaInfo gives the shadow
		// player a 3725000 ms duration for that source so it can prepare.
		System.setProperty("SchoolBroadDetialsActivity.test", url);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		SchoolBroadActivity list = open(SchoolBroadActivity.class, null);
		ListView lv = list.findViewById(R.id.listview);
		assertEquals(5, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent i = next();
		assertEquals(SchoolBroadDetialsActivity.class.getName(), i.getComponent().getClassName());
		// The service is built directly and registered for bindService, so the detail screen's
		// bind gets this instance's binder.
		SongServer server = Robolectric.buildService(SongServer.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), SongServer.class), server.onBind(null));
		SchoolBroadDetialsActivity a = open(SchoolBroadDetialsActivity.class, i);
		MediaPlayerUtils player = MediaPlayerUtils.getInstance();
		a.findViewById(R.id.image_btn_close).performClick();
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.image_btn_open).getVisibility());
		// 3725000 ms is 1 h 2 min 5 s, which the screen shows as 01-02:05. For comparison,
		// parseTime turns 65000 ms into 01:05.
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.tv_total_time)).getText().toString().equals("01-02:05"), 5));
		assertEquals("01:05", MediaPlayerUtils.parseTime(65000));
		assertTrue(waitFor(() -> !((TextView) a.findViewById(R.id.tv_play_time)).getText().toString().isEmpty(), 5));
		SeekBar bar = a.findViewById(R.id.skar_id);
		// The seek bar's range is the track length in milliseconds, so a progress of 60000 is the
		// one-minute mark.
		assertEquals(3725000, bar.getMax());
		bar.setProgress(60000);
		// setProgress does not raise the touch callbacks, so the stop-tracking callback is called
		// by hand to make the screen seek.
		a.onStopTrackingTouch(bar);
		waitFor(() -> false, 1);
		assertTrue(player.getCurrentPosition() >= 60000);
		a.findViewById(R.id.image_btn_open).performClick();
		assertFalse(player.isPlaying());
		// After the pause, resuming must continue from this position or later, never from the
		// start.
		int at = player.getCurrentPosition();
		a.findViewById(R.id.image_btn_close).performClick();
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= at);
		// the service goes away while playing: pause finds no binder
		for (ServiceConnection c : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) c.onServiceDisconnected(null);
		// The pause click comes after the disconnect. The service is destroyed by hand because no
		// controller owns its lifecycle.
		a.findViewById(R.id.image_btn_open).performClick();
		server.onDestroy();
	}

	@Test
	public void cultureEntriesOpen() {
		// An isteacher value of 0 gives the eight-entry grid.
		RuntimeEnvironment.getApplication().getSharedPreferences("LocalPreference", 0).edit().putInt("isteacher", 0).commit();
		LoveSchoolActivity a = open(LoveSchoolActivity.class, null);
		GridView g = a.findViewById(R.id.gridview);
		assertEquals(8, g.getAdapter().getCount());
		// A null view is passed, so only the position is used.
		g.performItemClick(null, 0, 0);
		assertEquals(SchoolSurveyActivity.class.getName(), next().getComponent().getClassName());
		g.performItemClick(null, 6, 0);
		Intent mail = next();
		assertEquals(ClerkInfoWebViewActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("书记校长信箱", mail.getStringExtra("title"));
		g.performItemClick(null, 7, 0);
		// Position 7 queues no activity, so the queue is empty here.
		assertNull(next());
		SchoolSurveyActivity s = open(SchoolSurveyActivity.class, null);
		waitFor(() -> ((TextView) s.findViewById(R.id.tv_content)).length() > 0, 10);
		assertTrue(((TextView) s.findViewById(R.id.tv_content)).getText().toString().startsWith("学校是一所以工为主"));
		AboutActvity about = open(AboutActvity.class, null);
		assertTrue(texts(about.getWindow().getDecorView()).contains("Copyright ©" + java.time.Year.now() + "年  示例大学"));
		assertTrue(texts(open(MyShrotActvity.class, null).getWindow().getDecorView()).contains("我的消息"));
		assertTrue(texts(open(MyTongZhiActivity.class, null).getWindow().getDecorView()).contains("我的通知"));
		assertTrue(texts(open(DemoActivity.class, null).getWindow().getDecorView()).contains("发文编号: "));
	}

	@Test
	public void employmentEntryOnlyForLoginTypesOneAndTwo() {
		// With isteacher set to 1 the grid gains a ninth entry. Position 5 is checked through a
		// freshly built view of that cell.
		RuntimeEnvironment.getApplication().getSharedPreferences("LocalPreference", 0).edit().putInt("isteacher", 1).commit();
		GridView g = open(LoveSchoolActivity.class, null).findViewById(R.id.gridview);
		assertEquals(9, g.getAdapter().getCount());
		assertEquals("就业信息", texts(g.getAdapter().getView(5, null, g)).get(0));
	}
}
