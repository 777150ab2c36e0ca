/*
 * Exercises the common library directly, outside the app screens. It covers the dialogs, the
 * progress HUD, the title bar, the pull-to-refresh wrapper, the HTTP request helper, the
 * slide-show image, the audio manager, the interstitial ad dialog, the HTTP usage demo and Dao.
 * Callbacks made by cb append "name:value", "name failed" or "name done" to got, so each test
 * checks which events fired and in what order as one list. The main looper is idled or advanced by
 * hand wherever the code posts messages or timers.
 */
package com.talvivia.nanhang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.androidasynchttp.UsageDemo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.talrelor.ad.interstitial.InterstitialAdDialog;
import com.talrelor.ad.listener.AdListener;
import com.talvivia.nanhang.activity.AboutActvity;
import com.talvivia.nanhang.activity.DemoActivity;
import com.zaltatra.commonlib.common.AudioManager;
import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.commonlib.common.Window;
import com.zaltatra.commonlib.common.httprequest.RequestDatas;
import com.zaltatra.commonlib.dao.Dao;
import com.zaltatra.commonlib.widget.*;
import com.zaltatra.commonlib.widget.pageIndicator.NetImage;
import com.zaltatra.commonlib.widget.pageIndicator.SlideShowFragment;
import com.zaltatra.msg.global.ImAppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The common library's widgets and helpers, the ad dialog, and the HTTP usage demo. */
public class LibraryPartsTest extends AppTestBase {
	/**
	 * JUnit 4 makes a new instance for each test, so this list starts empty in every test.
	 */
	final List<Object> got = new ArrayList<>();

	<T> Callback<T> cb(String name) {
		// A success with a null value is recorded as "name:null".
		return new Callback<T>() {
			@Override
			public void onSuccess(T v) {
				got.add(name + ":" + v);
			}

			@Override
			public void onFailure(Throwable e, String msg) {
				got.add(name + " failed");
			}

			@Override
			public void onFinish() {
				got.add(name + " done");
			}
		};
	}

	static void idle() {
		// Runs the messages already queued on the main looper, such as the handler messages the
		// dialogs send.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> T find(View v, Class<T> c) {
		// Depth-first: the view itself is checked first, then its children in order. It returns
		// the first match, or null.
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) return t;
			}
		return null;
	}

	@Test
	public void dialogsReportTheirButtons() {
		Activity a = open(DemoActivity.class, null);
		CommonTipDialog tip = new CommonTipDialog(a, "标题", "", "否", "是", cb("cancel"), cb("ok"));
		tip.show();
		// An empty message hides the message view, leaving only the title and the two buttons.
		assertEquals(View.GONE, tip.findViewById(com.zaltatra.commonlib.R.id.dlg_tv_msg).getVisibility());
		assertEquals(List.of("标题", "否", "是"), texts(tip.getWindow().getDecorView()));
		tip.findViewById(com.zaltatra.commonlib.R.id.dlg_btn_cancel).performClick();
		tip = new CommonTipDialog(a, "标题", "内容", cb("ok"));
		tip.show();
		assertTrue(texts(tip.getWindow().getDecorView()).contains("内容"));
		tip.findViewById(com.zaltatra.commonlib.R.id.dlg_btn_ok).performClick();
		assertFalse(tip.isShowing());
		CommonInputDialog in = new CommonInputDialog(a, "名称", cb("input"));
		in.show();
		((EditText) in.findViewById(com.zaltatra.commonlib.R.id.dlg_et_input)).setText("新群");
		// Cancelling the input dialog reports nothing, as the expected list below shows. Only the
		// later ok reports the typed text.
		in.findViewById(com.zaltatra.commonlib.R.id.dlg_btn_cancel).performClick();
		in.show();
		in.findViewById(com.zaltatra.commonlib.R.id.dlg_btn_ok).performClick();
		// Records each message's what value in got.
		Handler h = new Handler(Looper.getMainLooper(), m -> got.add("what " + m.what));
		CommonDialog alert = DialogUtil.alert(R.drawable.progress_error, a, "出错", "网络不可用", h);
		assertTrue(texts(alert.getWindow().getDecorView()).containsAll(List.of("出错", "网络不可用")));
		alert.findViewById(com.zaltatra.commonlib.R.id.ok).performClick();
		MyDialog.comfirm(a, "确认", "删除?", h).findViewById(com.zaltatra.commonlib.R.id.cancel_btn).performClick();
		// Delivers the messages from the alert's ok and the confirm's cancel; both arrive with
		// what 0.
		idle();
		assertFalse(alert.isShowing());
		assertEquals(List.of("cancel:null", "ok:null", "input:新群", "what 0", "what 0"), got);
		assertTrue(DialogUtil.waiting(a).isShowing());
		Window.showDlgList(a, "选择", new String[] {"拍照", "相册"}, cb("item"));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// Index 5, since five entries come before it. Clicking item 1 reports that item's text.
		assertEquals("item:相册", got.get(5));
	}

	@Test
	public void progressHudShowsOneDialogAndClosesItsToast() {
		Activity a = open(DemoActivity.class, null);
		ProgressHUD hud = ProgressHUD.getInstance();
		hud.waiting(a, "加载中");
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(texts(wait.getWindow().getDecorView()).contains("加载中"));
		// The success toast replaces the waiting dialog. It closes itself within six units of the
		// wait, after which the handler records "closed".
		hud.success(a, "已保存", new Handler(Looper.getMainLooper(), m -> got.add("closed")));
		Dialog toast = ShadowDialog.getLatestDialog();
		assertFalse(wait.isShowing());
		assertTrue(toast.isShowing() && texts(toast.getWindow().getDecorView()).contains("已保存"));
		assertTrue(waitFor(() -> !toast.isShowing() && got.contains("closed"), 6));
	}

	@Test
	public void titleBarAndPullListFollowTheirSettings() {
		AboutActvity a = open(AboutActvity.class, null);
		TitleBar t = new TitleBar(a, View.VISIBLE, View.VISIBLE, View.VISIBLE);
		t.setRightCallback(cb("right"));
		t.getRightImageButton().performClick();
		// Giving the right button text hides the image button. The text button then calls the same
		// right callback.
		t.setRightButtonTxt("保存");
		assertEquals(View.GONE, t.getRightImageButton().getVisibility());
		t.getRightButton().performClick();
		t.setLeftCallback(cb("left"));
		// With a left callback set, tapping back calls it instead of finishing. Setting it to null
		// brings the finish back.
		t.getLeftTvBack().performClick();
		assertFalse(a.isFinishing());
		assertEquals(List.of("right:null", "right:null", "left:null"), got);
		t.setLeftCallback(null);
		t.getLeftTvBack().performClick();
		assertTrue(a.isFinishing());

		// Builds by hand a layout carrying the ids ETPullToRefresh looks up.
		FrameLayout root = new FrameLayout(a);
		PullToRefreshListView list = new PullToRefreshListView(a);
		list.setId(com.zaltatra.commonlib.R.id.pulltorefresh);
		View empty = new View(a);
		empty.setId(com.zaltatra.commonlib.R.id.emptyLayout);
		root.addView(list);
		root.addView(empty);
		ETPullToRefresh p = new ETPullToRefresh(a, root);
		// The wrapper adds one footer, hidden at first.
		assertEquals(1, p.getListView().getFooterViewsCount());
		assertEquals(View.GONE, p.getFootView().getVisibility());
		p.setIsMore(false);
		p.setFootMsg("没有更多了");
		assertEquals(View.VISIBLE, p.getFootView().getVisibility());
		assertEquals("没有更多了", p.getFootTxt().getText().toString());
		// The empty state shows the empty view and hides the footer.
		p.setEmpty(true);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, p.getFootView().getVisibility());
	}

	@Test
	public void requestsImagesAndSoundGoThroughTheHelpers() throws Exception {
		RequestDatas r = RequestDatas.getInstance(RuntimeEnvironment.getApplication(), null);
		r.postRequest(ImAppConfig.HTTP_BASE_URL + "getMsgType", Map.of("params", "{\"client_type\":2}"), cb("types"));
		r.getRequest("http://127.0.0.1:1/none", null, cb("none"));
		// Four entries are expected: success and done for the first request, failure and done for
		// the second. Their order across requests isn't fixed, so the checks use contains.
		assertTrue(waitFor(() -> got.size() == 4, 10));
		assertTrue(got.toString(), got.stream().anyMatch(o -> o.toString().startsWith("types:") && o.toString().contains("通知公告")));
		assertTrue(got.containsAll(List.of("types done", "none failed", "none done")));

		// Reuses the port of the server named in the system property.
		URI u = URI.create(System.getProperty("WebServiceRequest.URL"));
		NetImage img = new NetImage(R.drawable.userhead_dealfut);
		img.setNetImageUrl("http://127.0.0.1:" + u.getPort() + "/img/banner/1.png");
		img.setmCallback(cb("slide"));
		DemoActivity a = open(DemoActivity.class, null);
		FrameLayout box = new FrameLayout(a);
		box.setId(View.generateViewId());
		a.setContentView(box);
		a.getSupportFragmentManager().beginTransaction().add(box.getId(), SlideShowFragment.newInstance(img)).commit();
		// Runs the commit at once so the fragment's image view exists.
		a.getSupportFragmentManager().executePendingTransactions();
		ImageView iv = find(box, ImageView.class);
		// Waits until the drawable no longer comes from the placeholder resource.
		assertTrue(waitFor(() -> shadowOf(iv.getDrawable()).getCreatedFromResId() != R.drawable.userhead_dealfut, 10));
		iv.performClick();
		// Index 4 follows the four request entries.
		assertTrue(got.get(4).toString().startsWith("slide:"));

		String voice = RuntimeEnvironment.getApplication().getFilesDir() + "/v.amr";
		// Registers the file with ShadowMediaPlayer: 8000 ms long, no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(8000, 0));
		AudioManager am = AudioManager.getInstance();
		am.play(voice);
		assertTrue(waitFor(am::isPlaying, 5));
		// Plays three of the eight seconds before pausing. play must then resume playback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		am.pause();
		assertFalse(am.isPlaying());
		am.play(voice);
		assertTrue(waitFor(am::isPlaying, 5));
		am.stopPlay();
		assertFalse(am.isPlaying());
		am.recycle();
	}

	@Test
	public void adShowsItsPageCountsDownAndClosesOnSecondClose() {
		Activity a = open(DemoActivity.class, null);
		AdListener l = new AdListener() {
			public void onAdShow() {
				got.add("show");
			}

			public void onAdClick() {
				got.add("click");
			}

			public void onAdFailed(String reason) {
				got.add("failed " + reason);
			}

			public void onAdDismissed() {
				got.add("dismissed");
			}
		};
		InterstitialAdDialog ad = new InterstitialAdDialog(a, l);
		ad.loadUrl("http://127.0.0.1:1/ad");
		// Counts down from 5. onPageFinished below starts the display, so the counter reads 5,
		// then 4 after one second.
		ad.showWithCountdown(5);
		Dialog d = ShadowDialog.getLatestDialog();
		WebView w = find(d.getWindow().getDecorView(), WebView.class);
		assertEquals("http://127.0.0.1:1/ad", shadowOf(w).getLastLoadedUrl());
		shadowOf(w).getWebViewClient().onPageFinished(w, "http://127.0.0.1:1/ad");
		idle();
		TextView count = find(d.getWindow().getDecorView(), TextView.class);
		assertEquals("5", count.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("4", count.getText().toString());
		ImageView close = find(d.getWindow().getDecorView(), ImageView.class);
		// The first close tap keeps the dialog open; the second dismisses it.
		close.performClick();
		assertTrue(d.isShowing());
		close.performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals(List.of("show", "dismissed"), got);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five more seconds leave the counter at 4, so dismissing stopped the countdown.
		assertEquals("4", count.getText().toString());
	}

	@Test
	public void adCountdownEndsItAndReportsFailuresAndClicks() {
		Activity a = open(DemoActivity.class, null);
		List<String> ev = new ArrayList<>();
		InterstitialAdDialog ad = new InterstitialAdDialog(a, new AdListener() {
			public void onAdShow() {
				ev.add("show");
			}

			public void onAdClick() {
				ev.add("click");
			}

			public void onAdFailed(String reason) {
				ev.add("failed " + reason);
			}

			public void onAdDismissed() {
				ev.add("dismissed");
			}
		});
		ad.loadUrl("http://127.0.0.1:1/ad");
		ad.showWithCountdown(2.9);
		WebView w = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		// A load error is reported to the listener, and no page-finished call follows.
		shadowOf(w).getWebViewClient().onReceivedError(w, -2, "net::ERR_CONNECTION_REFUSED", "http://127.0.0.1:1/ad");
		// A link tap opens the URL through a started activity and reports a click.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://127.0.0.1:1/go");
		idle();
		assertEquals("http://127.0.0.1:1/go", shadowOf(a).getNextStartedActivity().getDataString());
		// Two seconds of a 2.9 countdown are enough for the dialog to close and report dismissed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of("failed net::ERR_CONNECTION_REFUSED", "click", "dismissed"), ev);
	}

	@Test
	public void usageDemoLogsTheAnswerOrTheFailure() throws Exception {
		// Port 0 asks for any free port. The handler echoes "got " plus the query string.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			byte[] b = ("got " + x.getRequestURI().getQuery()).getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		try {
			System.setProperty("UsageDemo.URL", "http://127.0.0.1:" + s.getAddress().getPort() + "/demo");
			UsageDemo.makeRequest();
			assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("xyw").isEmpty(), 10));
			String msg = ShadowLog.getLogsForTag("xyw").get(0).msg;
			// The demo's parameters arrive as params={...} JSON in the query.
			assertTrue(msg, msg.startsWith("onSuccess-->got params={") && msg.contains("\"name\":\"root\""));
		} finally {
			s.stop(0);
		}
		// Pointing the demo at a port with no server adds a second log line that starts with
		// onFailure-->.
		System.setProperty("UsageDemo.URL", "http://127.0.0.1:1/demo");
		UsageDemo.makeRequest();
		assertTrue(waitFor(() -> ShadowLog.getLogsForTag("xyw").size() == 2, 10));
		assertTrue(ShadowLog.getLogsForTag("xyw").get(1).msg.startsWith("onFailure-->"));
	}

	@Test
	public void waitingShownWithinAToastsTimeStaysOpen() {
		Activity a = open(DemoActivity.class, null);
		ProgressHUD.getInstance().error(a, "失败");
		// Opens a waiting dialog while the error toast is still up. After four units it must still
		// show, so the toast's own close doesn't dismiss it.
		ProgressHUD.getInstance().waiting(a, "加载中");
		Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> false, 4);
		assertTrue(wait.isShowing());
	}

	@Test
	public void getRequestSendsItsParameters() {
		RequestDatas.getInstance(RuntimeEnvironment.getApplication(), null).getRequest(ImAppConfig.HTTP_BASE_URL + "getOfflineMsgByType",
				Map.of("params", "{\"userCode\":\"S1\",\"msg_type\":1}"), cb("get"));
		assertTrue(waitFor(() -> got.contains("get done"), 10));
		// The first entry is the success value, which must carry "error":0.
		assertTrue(got.toString(), got.get(0).toString().contains("\"error\":0"));
	}

	@Test
	public void recordingAgainWithinASecondStartsItsTimer() throws Exception {
		AudioManager am = AudioManager.getInstance();
		am.record();
		assertTrue(waitFor(am::isRecording, 2));
		am.cancelRecord();
		// Recording again right after a cancel must reach the recording state again.
		am.record();
		assertTrue(waitFor(am::isRecording, 2));
		am.cancelRecord();
		am.recycle();
	}

	@Test
	public void daoWhoseScriptFailsStoresNoVersion() {
		Context c = RuntimeEnvironment.getApplication();
		// The script named here is absent, so building the Dao throws a RuntimeException.
		assertThrows(RuntimeException.class, () -> new Dao(c) {
			protected String getDatabaseName() {
				return "none.db";
			}

			protected String getConfigName() {
				return "none.sql";
			}
		});
		// The database version stays 0, so the failed script does not mark the database as
		// created.
		assertEquals(0, SQLiteDatabase.openOrCreateDatabase(c.getDatabasePath("none.db"), null).getVersion());
	}
}
