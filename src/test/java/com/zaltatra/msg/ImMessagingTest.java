/*
 * Drives the app's messaging screens under Robolectric against a running messaging server, acting
 * as the other user through the server's HTTP API. Static helpers post raw requests (http, api,
 * send, upload), find rows and views in the session and chat lists, and simulate touches and
 * swipes. Each test logs in through the base class, feeds messages in from the peer's side, works
 * the screens, and then reads back what the peer's client would fetch. The server port and the
 * upload URL come from system properties, so both must be set before any test runs. Tests poll
 * with waitFor wherever delivery or loading is not immediate.
 */
package com.zaltatra.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvivia.nanhang.AppTestBase;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.act.NanHangHomeActivity;
import com.zaltatra.commonlib.common.AudioManager;
import com.zaltatra.msg.activity.ImChatListActivity;
import com.zaltatra.msg.activity.ImMsgActivity;
import com.zaltatra.msg.activity.PhotoViewActivity;
import com.zaltatra.msg.adapter.ImMsgChatListAdapter;
import com.zaltatra.msg.been.ImBaseMessage;
import com.zaltatra.msg.been.ImChatMessage;
import com.zaltatra.msg.handler.ImDealVoice;
import com.zaltatra.msg.utils.ImToChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The app user is 赵敏 (S1501001); the other side is a plain client of the messaging server as 王强 (T1003). */
public class ImMessagingTest extends AppTestBase {
	/**
	 * ME is the account the app logs in as, PEER is the other side's account, and PEER_NAME is the
	 * title that the session list and the notification show for PEER.
	 */
	static final String ME = "S1501001@stu.nchu.edu.cn", PEER = "T1003@nchu.edu.cn", PEER_NAME = "王强";

	/**
	 * Sends a POST with the body when body is non-null (setDoOutput switches the connection to
	 * POST) and a GET otherwise, then returns the whole response. An HTTP error status makes
	 * getInputStream throw, so a failure surfaces as an exception rather than as an empty array.
	 */
	static byte[] http(String url, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(body);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			for (int b; (b = in.read()) >= 0; ) out.write(b);
		}
		return out.toByteArray();
	}

	/**
	 * Calls a server API by name. The JSON goes as one form field, params, URL-encoded in UTF-8,
	 * and the reply must be a JSON object or getAsJsonObject throws.
	 */
	static JsonObject api(String name, String json) throws Exception {
		String url = "http://127.0.0.1:" + System.getProperty("ImAppConfig.TRIGER_HTTP_PORT") + "/" + name;
		return JsonParser.parseString(new String(http(url, ("params=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8")), "UTF-8")).getAsJsonObject();
	}

	static void send(String from, String content) throws Exception {
		send(from, 1, content, 0);
	}

	/**
	 * Sends from the given account to the app user. to_user_type 98 marks a one-to-one message
	 * (the group tests use 99), and type is the content kind the tests rely on: 1 text, 2 picture,
	 * 3 voice. For a voice, size is its length in seconds. Values are placed unescaped inside
	 * single quotes, so content must not contain a single quote.
	 */
	static void send(String from, int type, String content, long size) throws Exception {
		api("sendIM", String.format("{from_id:'%s',to_id:'%s',to_user_type:98,type:%d,content:'%s',fileSize:%d}", from, ME, type, content, size));
	}

	/**
	 * Posts the raw bytes to the upload URL and takes the trimmed reply as the stored file's URL.
	 * The tests then send that URL as message content and download it again.
	 */
	static String upload(String name, byte[] data) throws Exception {
		return new String(http(System.getProperty("ImAppConfig.FILE_UPLOAD_URL") + "?name=" + name, data), "UTF-8").trim();
	}

	/**
	 * A new BufferedImage is zero-filled, so this is a black 40 by 30 image encoded as PNG.
	 */
	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** The session row whose name reads so, or null. */
	static View row(ListView l, String name) {
		// Only laid-out children are searched, so a row scrolled out of view counts as absent.
		// Every child must hold an R.id.name TextView, or the cast chain throws.
		for (int i = 0; i < l.getChildCount(); i++)
			if (name.equals(((TextView) l.getChildAt(i).findViewById(R.id.name)).getText().toString())) return l.getChildAt(i);
		return null;
	}

	static String content(View row) {
		return ((TextView) row.findViewById(R.id.content)).getText().toString();
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same instant. The event is recycled after dispatch, so
		// it must not be kept.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Swipes the row left to uncover its delete button and presses it. */
	static void swipeDelete(ListView list, String name) {
		View r = row(list, name);
		// Worked example for a list 480 px wide: down at 460, moves at 440, 400 and so on down to
		// 40, then up at 10, all at the row's vertical centre.
		float y = r.getTop() + r.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y);
		for (int x = list.getWidth() - 40; x > 0; x -= 40) touch(list, MotionEvent.ACTION_MOVE, x, y);
		touch(list, MotionEvent.ACTION_UP, 10, y);
		// The front view must have slid left before the delete button underneath it can be
		// pressed.
		assertTrue(r.findViewById(R.id.swipelist_frontview).getTranslationX() < 0);
		r.findViewById(R.id.delete).performClick();
		// The condition never holds, so this only pauses for its one-second limit while the
		// deletion is applied.
		waitFor(() -> false, 1);
		assertNull(row(list, name));
	}

	/** Logs in (which fetches the offline messages) and opens the session list. */
	static ActivityController<ImMsgActivity> loginAndList(String... rows) {
		login("S1501001", "stu789", false);
		ActivityController<ImMsgActivity> c = Robolectric.buildActivity(ImMsgActivity.class).setup();
		ListView list = c.get().findViewById(R.id.example_lv_list);
		// Waits up to 15 seconds until every named row is on screen; with no names, allMatch is
		// true at once.
		assertTrue(waitFor(() -> Arrays.stream(rows).allMatch(r -> row(list, r) != null), 15));
		return c;
	}

	/** Opens the chat with the peer from its session row. */
	static ImChatListActivity openChat(ActivityController<ImMsgActivity> c) {
		// Tapping the front view of the peer's row must start ImChatListActivity; open, from the
		// base class, then launches it with the captured intent.
		row(c.get().findViewById(R.id.example_lv_list), PEER_NAME).findViewById(R.id.swipelist_frontview).performClick();
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ImChatListActivity.class.getName(), i.getComponent().getClassName());
		return open(ImChatListActivity.class, i);
	}

	static ImMsgChatListAdapter chatAdapter(ImChatListActivity chat) {
		// The chat list has a header view, so ListView wraps the adapter in a
		// HeaderViewListAdapter that has to be unwrapped.
		ListView lv = ((PullToRefreshListView) chat.findViewById(R.id.ListView)).getRefreshableView();
		return (ImMsgChatListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Messages from the app user that the peer's client fetches, by content type. */
	static Map<Integer, JsonObject> peerInbox(int count, int seconds) {
		// Results are keyed by content type, so a later message of the same type replaces an
		// earlier one. The map persists across polls, and what was collected is returned even when
		// the wait times out, so callers must check the size.
		Map<Integer, JsonObject> got = new HashMap<>();
		waitFor(() -> {
			try {
				for (JsonElement e : api("getOfflineMsgByType", "{userCode:'" + PEER + "',msg_type:98}").getAsJsonArray("datas"))
					if (e.getAsJsonObject().get("from_id").getAsString().equals(ME)) got.put(e.getAsJsonObject().get("type").getAsInt(), e.getAsJsonObject());
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so API failures are rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
			return got.size() >= count;
		}, seconds);
		return got;
	}

	@Test
	public void sessionListShowsOfflineChatWithUnreadMarkAndSwipeDeletesIt() throws Exception {
		send(PEER, "明天上午答辩");
		ActivityController<ImMsgActivity> c = loginAndList(PEER_NAME);
		ListView list = c.get().findViewById(R.id.example_lv_list);
		assertEquals("明天上午答辩", content(row(list, PEER_NAME)));
		// The unread mark shows before the chat has been opened.
		assertEquals(View.VISIBLE, row(list, PEER_NAME).findViewById(R.id.msgItemNew).getVisibility());
		openChat(c);
		// Cycling the session list through stop and restart brings it back after the chat, the way
		// returning to it would.
		c.pause().stop().restart().start().resume();
		assertTrue(waitFor(() -> row(list, PEER_NAME).findViewById(R.id.msgItemNew).getVisibility() == View.GONE, 2));
		swipeDelete(list, PEER_NAME);
		// A second cycle checks that the deletion still holds after the list is shown again.
		c.pause().stop().restart().start().resume();
		waitFor(() -> false, 1);
		assertNull(row(list, PEER_NAME));
	}

	@Test
	public void realTimeMessageIsStoredSoundedAndNotifiedAndTheNoticeOpensTheList() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media source reports a 500 ms length, so the shadow players can prepare any sound.
		// Each created player's shadow is collected so the test can check that one of them
		// started.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((p, sp) -> players.add(sp));
		Context app = RuntimeEnvironment.getApplication();
		((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(android.media.AudioManager.STREAM_RING, 5, 0);
		// The app is made to look as if its home activity is on top of the running tasks when the
		// message arrives.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, NanHangHomeActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		login("S1501001", "stu789", false);
		runStartedServices();
		send(PEER, "实时消息到了");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 20 seconds for the notification with id 1.
		assertTrue(waitFor(() -> shadowOf(nm).getNotification(1) != null, 20));
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(PEER_NAME, n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("实时消息到了", n.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
		// The notice's intent must carry isMsg. Starting the home activity with it must go on to
		// the session list, which then holds the message with its unread mark.
		Intent i = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(i.getBooleanExtra("isMsg", false));
		Activity home = Robolectric.buildActivity(NanHangHomeActivity.class, i).create().get();
		ImMsgActivity list = open(ImMsgActivity.class, shadowOf(home).getNextStartedActivity());
		View r = row(list.findViewById(R.id.example_lv_list), PEER_NAME);
		assertEquals("实时消息到了", content(r));
		assertEquals(View.VISIBLE, r.findViewById(R.id.msgItemNew).getVisibility());
	}

	@Test
	public void chatSendsTextWithFaceVoiceAndPicture() throws Exception {
		send(PEER, "在吗");
		ImChatListActivity chat = openChat(loginAndList(PEER_NAME));
		EditText text = chat.findViewById(R.id.text);
		text.setText("好的");
		chat.findViewById(R.id.face_btn).performClick();
		waitFor(() -> false, 1);
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.face_pager)).getChildAt(0);
		// Position 1 of the first face page inserts one face as an ImageSpan; as asserted below,
		// it is sent as the code [/2] after the typed text.
		faces.performItemClick(faces.getChildAt(1), 1, 1);
		assertEquals(1, text.getText().getSpans(0, text.length(), ImageSpan.class).length);
		chat.findViewById(R.id.send_btn).performClick();
		chat.findViewById(R.id.text_btn).performClick();
		View rec = chat.findViewById(R.id.record_btn);
		// Holding the record button for 1.3 seconds gives a voice long enough to send, unlike the
		// instant release in chatRefusesBlankTextAndShortRecording.
		touch(rec, MotionEvent.ACTION_DOWN, 5, 5);
		Thread.sleep(1300);
		touch(rec, MotionEvent.ACTION_UP, 5, 5);
		chat.findViewById(R.id.more_btn).performClick();
		chat.findViewById(R.id.image_tupian).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File pic = new File(chat.getFilesDir(), "photo.png");
		Files.write(pic.toPath(), png());
		// The picked file comes back as the result of the ACTION_GET_CONTENT request, as a gallery
		// app would return it.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		// Waits for the peer to receive one message of each type: text, voice and picture.
		Map<Integer, JsonObject> got = peerInbox(3, 20);
		assertEquals("好的[/2]", got.get(1).get("content").getAsString());

		// Chat items in order: the incoming text; the sent text (send type 1 marks own messages);
		// the voice, whose content is a local file path and whose size is its length in seconds;
		// and the picture, whose content is the picked file's path.
		List<ImChatMessage> shown = chatAdapter(chat).getMsgData();
		assertEquals(Arrays.asList("在吗", "好的[/2]"), Arrays.asList(shown.get(0).getContent(), shown.get(1).getContent()));
		assertEquals(1, shown.get(1).getSendType());
		assertTrue(shown.get(2).getFileSize() >= 1);
		assertEquals(shown.get(2).getFileSize(), got.get(3).get("fileSize").getAsLong());
		// The local voice file must match the uploaded one byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get(shown.get(2).getContent())), http(got.get(3).get("content").getAsString(), null));
		assertEquals(pic.getPath(), shown.get(3).getContent());
		assertTrue(http(got.get(2).get("content").getAsString(), null).length > 0);
	}

	@Test
	public void chatRefusesBlankTextAndShortRecording() throws Exception {
		send(PEER, "收到请回复");
		ImChatListActivity chat = openChat(loginAndList(PEER_NAME));
		((EditText) chat.findViewById(R.id.text)).setText("   ");
		chat.findViewById(R.id.send_btn).performClick();
		assertEquals("发送消息不能为空", ShadowToast.getTextOfLatestToast());
		chat.findViewById(R.id.text_btn).performClick();
		// A press released at once gives a recording too short to send.
		touch(chat.findViewById(R.id.record_btn), MotionEvent.ACTION_DOWN, 5, 5);
		touch(chat.findViewById(R.id.record_btn), MotionEvent.ACTION_UP, 5, 5);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt added an item: only the incoming message remains, and the peer
		// receives nothing within two seconds.
		assertEquals(1, chatAdapter(chat).getCount());
		assertTrue(peerInbox(1, 2).isEmpty());
	}

	@Test
	public void groupChatOpenedWithoutMessageSendsVoiceAndPicture() throws Exception {
		// The peer creates the group with the app user as its member, and addGroup returns the new
		// group's code.
		long group = api("addGroup", "{userCode:'" + PEER + "',groupUser:'[" + ME + "]',groupName:'答辩组'}").get("groupCode").getAsLong();
		login("S1501001", "stu789", false);
		// The chat is opened on the group directly, with no message extra.
		ImChatListActivity chat = open(ImChatListActivity.class, new Intent().putExtra("groupCode", group).putExtra("isGroup", true));
		chat.findViewById(R.id.text_btn).performClick();
		touch(chat.findViewById(R.id.record_btn), MotionEvent.ACTION_DOWN, 5, 5);
		Thread.sleep(1300);
		touch(chat.findViewById(R.id.record_btn), MotionEvent.ACTION_UP, 5, 5);
		assertEquals(1, chatAdapter(chat).getCount());
		File pic = new File(chat.getFilesDir(), "photo.png");
		Files.write(pic.toPath(), png());
		// In this group chat, the picture button is pressed without first opening the more panel.
		chat.findViewById(R.id.image_tupian).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		assertEquals(2, chatAdapter(chat).getCount());
		Map<Integer, JsonObject> got = new HashMap<>();
		assertTrue(waitFor(() -> {
			try {
				// Group messages are fetched as kind 99; the wait ends once exactly two content
				// types have arrived, and the next line checks they are the picture and the voice.
				for (JsonElement e : api("getOfflineMsgByType", "{userCode:'" + PEER + "',msg_type:99}").getAsJsonArray("datas")) got.put(e.getAsJsonObject().get("type").getAsInt(), e.getAsJsonObject());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return got.size() == 2;
		}, 20));
		assertTrue(got.containsKey(2) && got.containsKey(3));
		// Cleanup: the peer dissolves the group, and the app user's kind-94 offline messages are
		// fetched.
		api("delGroup", "{groupCode:" + group + ",userCode:'" + PEER + "',type:2}");
		api("getOfflineMsgByType", "{userCode:'" + ME + "',msg_type:94}");
	}

	@Test
	public void faceDeleteKeyRemovesAWholeFaceOrOneTypedCharacter() throws Exception {
		ImChatListActivity chat = open(ImChatListActivity.class, new Intent().putExtra("groupCode", 1L).putExtra("isGroup", true));
		chat.findViewById(R.id.face_btn).performClick();
		waitFor(() -> false, 1);
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.face_pager)).getChildAt(0);
		EditText text = chat.findViewById(R.id.text);
		text.setText("好]");
		text.setSelection(2);
		// Position 20 is the delete key. With "好]" and the cursor at 2 there is no "[" before the
		// cursor, so only the one character goes.
		faces.performItemClick(faces.getChildAt(20), 20, 20);
		assertEquals("好", text.getText().toString());
		text.setText("[/2]好]");
		text.setSelection(6);
		// With "[/2]好]" and the cursor at 6, the text from the last "[" to the cursor is no face
		// code, so again only "]" goes, leaving "[/2]好".
		faces.performItemClick(faces.getChildAt(20), 20, 20);
		assertEquals("[/2]好", text.getText().toString());
		text.setSelection(4);
		// With the cursor at 4, right after "[/2]", the whole four-character code goes, leaving
		// "好".
		faces.performItemClick(faces.getChildAt(20), 20, 20);
		assertEquals("好", text.getText().toString());
	}

	@Test
	public void cardTapsStartNoScreenWithoutATarget() throws Exception {
		// checkActivities(true) makes Robolectric throw when an activity is started that nothing
		// in the manifest resolves, so a card tap with no target would fail instead of passing
		// quietly.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<ImChatMessage> cards = new ArrayList<>();
		// Content types 4 and 5 are card messages, whose content is the card's JSON.
		for (int type = 4; type <= 5; type++) {
			ImChatMessage m = new ImChatMessage();
			m.setContentType(type);
			m.setContent("{typename:'请假',state:'审批中',title:'病假',desc:'一天',type:1,id:7}");
			cards.add(m);
		}
		ImMsgChatListAdapter ad = new ImMsgChatListAdapter(a, cards);
		for (int i = 0; i < 2; i++)
			((ViewGroup) ad.getView(i, null, new FrameLayout(a)).findViewById(R.id.chat_item_content_container_left)).getChildAt(0).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void messagesOfTheSameTimeCompareEqual() {
		assertEquals(0, new ImBaseMessage(98, "", "2024-03-01 08:00:00", 0).compareTo(new ImBaseMessage(98, "", "2024-03-01 08:00:00", 0)));
	}

	@Test
	public void chatPagesOlderHistoryPlaysVoiceAndShowsPicture() throws Exception {
		// Played voices report a two-second length.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// 16 texts plus a voice and a picture make 18 messages. The first page holds the newest
		// 15, so it starts at 第4条, and the three oldest wait for the pull.
		for (int k = 1; k <= 16; k++) send(PEER, "第" + k + "条");
		byte[] voice = new byte[720];
		voice[0] = (byte) 0xFF;
		String voiceUrl = upload("v.mp3", voice), picUrl = upload("p.png", png());
		// Size 2 is the voice length that the row shows as 2".
		send(PEER, 3, voiceUrl, 2);
		send(PEER, 2, picUrl, 0);
		ImChatListActivity chat = openChat(loginAndList(PEER_NAME));
		PullToRefreshListView ptr = chat.findViewById(R.id.ListView);
		ListView lv = ptr.getRefreshableView();
		ImMsgChatListAdapter ad = chatAdapter(chat);
		assertEquals(15, ad.getCount());
		assertEquals("第4条", ad.getItem(0).getContent());
		// the last two rows (after the list's header): the voice, then the picture
		lv.setSelection(ad.getCount());
		waitFor(() -> false, 1);
		// Selecting a position past the last item scrolls to the end. With the header at list
		// position 0, adapter item k sits at position k + 1. With 15 items, the voice (item 13) is
		// at position 14 = count - 1 and the picture at 15 = count. Subtracting the first visible
		// position gives the child index.
		View voiceRow = lv.getChildAt(ad.getCount() - 1 - lv.getFirstVisiblePosition());
		assertEquals("2\"", ((TextView) voiceRow.findViewById(R.id.textMiao)).getText().toString());
		((ViewGroup) voiceRow.findViewById(R.id.chat_item_content_container_left)).getChildAt(0).performClick();
		// Tapping the voice must download it and start playback.
		assertTrue(waitFor(() -> AudioManager.getInstance().isPlaying(), 5));
		assertArrayEquals(voice, Files.readAllBytes(Paths.get(ImDealVoice.getVoicePath(voiceUrl))));
		View picRow = lv.getChildAt(ad.getCount() - lv.getFirstVisiblePosition());
		((ViewGroup) picRow.findViewById(R.id.chat_item_content_container_left)).getChildAt(0).performClick();
		Intent photo = shadowOf(chat).getNextStartedActivity();
		// Tapping the picture opens PhotoViewActivity with the remote URL as picPath.
		assertEquals(picUrl, photo.getStringExtra("picPath"));
		PhotoViewActivity pv = open(PhotoViewActivity.class, photo);
		ImageView image = (ImageView) ((ViewGroup) pv.findViewById(android.R.id.content)).getChildAt(0);
		// The drawable is awaited because the picture does not load at once.
		assertTrue(waitFor(() -> image.getDrawable() != null, 5));
		// scroll to the top and pull down for the older ones
		while (lv.canScrollList(-1)) lv.scrollListBy(-lv.getHeight());
		// The pull-to-refresh view only treats a move as a pull once it passes the touch slop, and
		// only refreshes once it passes its threshold. Moving from y 10 to 400 is well beyond
		// both.
		touch(ptr, MotionEvent.ACTION_DOWN, 100, 10);
		for (int y = 50; y < 400; y += 40) touch(ptr, MotionEvent.ACTION_MOVE, 100, y);
		touch(ptr, MotionEvent.ACTION_UP, 100, 400);
		// After the pull, all 18 are loaded, and the oldest comes first.
		assertEquals(18, ad.getCount());
		assertEquals("第1条", ad.getItem(0).getContent());
	}

	@Test
	public void offlineFetchSkipsOwnEchoAndListsGroupDissolvedNotice() throws Exception {
		// This first message goes from the app user to itself; the row check below shows that the
		// offline fetch lists no session under the user's own name.
		send(ME, "我自己发的");
		send(PEER, "对方发的");
		long group = api("addGroup", "{userCode:'" + PEER + "',groupUser:'[" + ME + "]',groupName:'临时讨论组'}").get("groupCode").getAsLong();
		// Dissolving the group leaves the app user a notice, listed as a row titled 群解散通知 with the
		// group's name in its text.
		api("delGroup", "{groupCode:" + group + ",userCode:'" + PEER + "',type:2}");
		ActivityController<ImMsgActivity> c = loginAndList(PEER_NAME, "群解散通知");
		ListView list = c.get().findViewById(R.id.example_lv_list);
		assertEquals("对方发的", content(row(list, PEER_NAME)));
		assertEquals("管理员已解散临时讨论组", content(row(list, "群解散通知")));
		assertNull(row(list, "赵敏"));
		swipeDelete(list, "群解散通知");
	}

	@Test
	public void groupChatSendsAndReceivesText() throws Exception {
		long group = api("addGroup", "{userCode:'" + PEER + "',groupUser:'[" + ME + "]',groupName:'课题组'}").get("groupCode").getAsLong();
		login("S1501001", "stu789", false);
		runStartedServices();
		// Unlike the earlier group test, the base group message from ImToChat goes in as the
		// message extra.
		ImChatListActivity chat = open(ImChatListActivity.class, new Intent().putExtra("groupCode", group).putExtra("groupname", "课题组")
				.putExtra("message", ImToChat.getBaseGroupMsg("0", "")).putExtra("isGroup", true));
		((EditText) chat.findViewById(R.id.text)).setText("各位好");
		chat.findViewById(R.id.send_btn).performClick();
		List<JsonObject> got = new ArrayList<>();
		assertTrue(waitFor(() -> {
			try {
				for (JsonElement e : api("getOfflineMsgByType", "{userCode:'" + PEER + "',msg_type:99}").getAsJsonArray("datas")) got.add(e.getAsJsonObject());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return !got.isEmpty();
		}, 10));
		// The peer's copy must carry the sender, the group code and the text.
		assertEquals(Arrays.asList(ME, group, "各位好"), Arrays.asList(got.get(0).get("from_id").getAsString(), got.get(0).get("groupId").getAsLong(), got.get(0).get("content").getAsString()));
		// The peer then posts to the group (to_user_type 99, to_id the group code). The open chat
		// must show it as a second item with send type 0, a received message.
		api("sendIM", String.format("{from_id:'%s',to_id:'%d',to_user_type:99,type:1,content:'收到'}", PEER, group));
		assertTrue(waitFor(() -> chatAdapter(chat).getCount() == 2, 20));
		List<ImChatMessage> shown = chatAdapter(chat).getMsgData();
		assertEquals(Arrays.asList("各位好", 1, "收到", 0), Arrays.asList(shown.get(0).getContent(), shown.get(0).getSendType(), shown.get(1).getContent(), shown.get(1).getSendType()));
		// Cleanup: the peer dissolves the group, and the app user's kind-94 offline messages are
		// fetched.
		api("delGroup", "{groupCode:" + group + ",userCode:'" + PEER + "',type:2}");
		api("getOfflineMsgByType", "{userCode:'" + ME + "',msg_type:94}");
	}

	@Test
	public void receivingGoesOnAfterADatagramWhileLoggedOut() throws Exception {
		login("S1501001", "stu789", false);
		runStartedServices();
		waitFor(() -> false, 1);
		com.zaltatra.commonlib.utils.LocalPreference p = com.zaltatra.commonlib.utils.LocalPreference.getInstance(RuntimeEnvironment.getApplication());
		// The stored user is cleared while the message arrives.
		p.setString("a_user", "");
		send(PEER, "登出时到的");
		waitFor(() -> false, 1);
		// After the account is restored, the stored session list must still gain the message,
		// showing that receiving did not stop.
		p.setString("a_user", "S1501001");
		assertTrue(waitFor(() -> new com.zaltatra.msg.db.ImSingleChatMessageDao(RuntimeEnvironment.getApplication()).getSessionList().stream()
				.anyMatch(m -> "登出时到的".equals(m.getContent())), 10));
	}
}
