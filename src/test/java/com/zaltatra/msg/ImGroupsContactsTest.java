/*
 * Robolectric tests that drive the IM screens against a local server, checking each outcome both
 * in the UI and by querying that server over HTTP. The static helpers post JSON to the server,
 * find list rows by their visible text, click rows, fill the latest input dialog and claim the
 * next started activity. Each test logs in through the base class, opens activities, acts, then
 * asserts. Server data persists between calls, so groups and friend requests made here affect
 * later server queries. The Media provider and ImConfig.drr are static, so Media.files must be set
 * before the provider is queried.
 */
package com.zaltatra.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvivia.nanhang.AppTestBase;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.activity.IMMessageActivity;
import com.zaltatra.msg.activity.*;
import com.zaltatra.msg.adapter.ImGroupChatAdapter;
import com.zaltatra.msg.adapter.ImGroupMemberAdapter;
import com.zaltatra.msg.been.ImChatMessage;
import com.zaltatra.msg.been.ImFriendBeans;
import com.zaltatra.msg.been.ImSystemMessage;
import com.zaltatra.msg.db.ImSystemMessageDao;
import com.zaltatra.msg.imageselect.ImConfig;
import com.zaltatra.msg.imageselect.ImImageGridActivity;
import com.zaltatra.msg.imageselect.ImImageSelectActivity;
import com.zaltatra.msg.imageselect.ImPhotoGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

/** Groups, contacts and friends, system messages, group notices, message page and image picker. */
public class ImGroupsContactsTest extends AppTestBase {
	/** Calls the IM server as another client would. */
	static String post(String api, String json) throws Exception {
		// The port comes from a system property and the api name becomes the URL path; setDoOutput
		// makes this a POST.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("ImAppConfig.TRIGER_HTTP_PORT") + "/" + api).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			// Single quotes become double quotes so tests can write JSON without escaping. The
			// body is one form field, so {'a':1} is sent as params=%7B%22a%22%3A1%7D.
			o.write(("params=" + URLEncoder.encode(json.replace('\'', '"'), "UTF-8")).getBytes("UTF-8"));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole response body a single token; an empty body makes
			// next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Creates a group on the server for the owner, with the given members, and returns its code. */
	static String addGroup(String owner, String member, String name) throws Exception {
		// Members are wrapped in brackets inside the groupUser string. The regex keeps only the
		// digits after "groupCode":, so {"code":0,"groupCode":57} gives "57". If nothing matches,
		// the whole response comes back unchanged, and because . skips line breaks the response
		// must be one line.
		return post("addGroup", "{'userCode':'" + owner + "','groupUser':'[" + member + "]','groupName':'" + name + "'}").replaceAll(".*\"groupCode\":(\\d+).*", "$1");
	}

	/**
	 * Only attached child views are scanned, not every adapter item, so a row scrolled out of view
	 * is not found. The first match wins, and null means no match.
	 */
	static View row(AbsListView l, String text) {
		for (int i = 0; i < l.getChildCount(); i++)
			if (texts(l.getChildAt(i)).contains(text)) return l.getChildAt(i);
		return null;
	}

	static void clickRow(AbsListView l, String text) {
		// The assertion message is the row text. The row is looked up again after the wait, and
		// its adapter position and id are passed on as a real tap would.
		assertTrue(text, waitFor(() -> row(l, text) != null, 10));
		View v = row(l, text);
		int p = l.getPositionForView(v);
		l.performItemClick(v, p, l.getItemIdAtPosition(p));
	}

	static void clickAt(AbsListView l, int p) {
		// p is an adapter position, so the child index is offset by the first visible position:
		// with position 3 first on screen, p = 5 clicks child 2. The id is passed as p.
		l.performItemClick(l.getChildAt(p - l.getFirstVisiblePosition()), p, p);
	}

	/** The state label of a new-friend row, null while the row still offers its buttons. */
	static String dealt(AbsListView l, String name) {
		// The row must already exist, which is why callers wait for it before asking.
		View v = row(l, name).findViewById(R.id.deal_lable);
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	/** Types into the open input dialog and confirms. */
	static void enter(String text) {
		// Only the most recent dialog is used, so this must follow the click that opens it.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.input)).setText(text);
		d.findViewById(R.id.sure).performClick();
	}

	static Intent next(Activity a, Class<?> cls) {
		// Peeking leaves the intent queued. getNextStartedActivity then consumes it, so each call
		// checks a newly started activity.
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void createChooseAndManageGroup() throws Exception {
		login("T1001", "teach123", true);
		ImGroupChatActivity a = open(ImGroupChatActivity.class, null);
		a.findViewById(R.id.select_group).performClick();
		// The chooser intent is kept so the group list can be reopened below.
		Intent groups = next(a, ImChooseGroupChatActivity.class);
		clickRow(a.findViewById(R.id.elist), "李娜");
		a.findViewById(R.id.right).performClick();
		enter("教研组");
		// Confirming with one friend ticked and a name entered creates the group and opens its
		// chat, which carries isGroup and the new groupCode.
		Intent chat = next(a, ImChatListActivity.class);
		assertTrue(chat.getBooleanExtra("isGroup", false));
		long code = chat.getLongExtra("groupCode", 0);

		// The new group must appear in the chooser, and picking it opens the same groupCode.
		ImChooseGroupChatActivity c = open(ImChooseGroupChatActivity.class, groups);
		clickRow(c.findViewById(R.id.listview), "教研组");
		assertEquals(code, next(c, ImChatListActivity.class).getLongExtra("groupCode", 0));

		ImGroupDetailsActivity d = open(ImGroupDetailsActivity.class, new Intent().putExtra("groupCode", code));
		AbsListView grid = d.findViewById(R.id.addfriendtogroup_gridview);
		// Four tiles: two members plus, as the clicks below show, the add tile at position 2 and
		// the remove tile last.
		assertTrue(waitFor(() -> grid.getCount() == 4, 5));
		assertEquals("教研组", text(d, R.id.group_name_text));
		clickAt(grid, 2);
		// The picker is opened from the captured intent, and its result is handed back to the
		// details screen by hand with receiveResult.
		ShadowActivity.IntentForResult add = shadowOf(d).getNextStartedActivityForResult();
		ImGroupChatActivity pick = open(ImGroupChatActivity.class, add.intent);
		clickRow(pick.findViewById(R.id.elist), "王强");
		pick.findViewById(R.id.right).performClick();
		shadowOf(d).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertTrue(waitFor(() -> row(grid, "王强") != null, 5));

		// The last tile switches the grid into delete mode, which shows each member's delete
		// badge.
		clickAt(grid, grid.getCount() - 1);
		assertTrue(waitFor(() -> row(grid, "王强").findViewById(R.id.delete).getVisibility() == View.VISIBLE, 5));
		row(grid, "王强").findViewById(R.id.delete).performClick();
		assertTrue(waitFor(() -> row(grid, "王强") == null, 5));
		// The removal is checked on the server by 王强's user code.
		assertFalse(post("getGroupInfo", "{'groupCode':" + code + "}").contains("T1003"));

		d.findViewById(R.id.group_name_layout).performClick();
		enter("教研一组");
		d.findViewById(R.id.group_myname_layout).performClick();
		enter("张老师");
		// The nickname set for the group replaces the owner's name in the member grid.
		assertTrue(waitFor(() -> row(grid, "张老师") != null, 5));
		assertTrue(waitFor(() -> "教研一组".equals(text(d, R.id.group_name_text)), 5));
		assertTrue(post("getGroupList", "{'userCode':'T1001@nchu.edu.cn'}").contains("教研一组"));

		// Exiting as owner dissolves the group. The result carries isDelete, and the server then
		// reports that the group does not exist.
		d.findViewById(R.id.exit).performClick();
		assertTrue(waitFor(d::isFinishing, 5));
		assertTrue(shadowOf(d).getResultIntent().getBooleanExtra("isDelete", false));
		assertTrue(post("getGroupInfo", "{'groupCode':" + code + "}").contains("群不存在"));
	}

	@Test
	public void groupRulesForEmptyPickMembersAndFixedGroups() throws Exception {
		login("T1002", "teach456", true);
		ImGroupChatActivity a = open(ImGroupChatActivity.class, null);
		// Waiting for the friend list first means confirming with nothing ticked reaches the
		// empty-selection check, which shows a toast and keeps the screen open.
		assertTrue(waitFor(() -> row(a.findViewById(R.id.elist), "陈晨") != null, 10));
		a.findViewById(R.id.right).performClick();
		enter("空群");
		assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// Here the logged-in user is a member, not the owner.
		String code = addGroup("T1001@nchu.edu.cn", "T1002@nchu.edu.cn", "备课组");
		ImGroupDetailsActivity d = open(ImGroupDetailsActivity.class, new Intent().putExtra("groupCode", Long.parseLong(code)));
		AbsListView grid = d.findViewById(R.id.addfriendtogroup_gridview);
		assertTrue(waitFor(() -> grid.getCount() == 3, 5));
		int shown = ShadowDialog.getShownDialogs().size();
		d.findViewById(R.id.group_name_layout).performClick();
		// An unchanged dialog count shows that a member cannot rename the group.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		d.findViewById(R.id.exit).performClick();
		assertTrue(waitFor(d::isFinishing, 5));
		// Exiting as a member removes only that member from the server's group.
		assertFalse(post("getGroupInfo", "{'groupCode':" + code + "}").contains("T1002"));

		// Group 1002 is not created by any test. It shows its own name, has no exit button and
		// cannot be renamed.
		ImGroupDetailsActivity fixed = open(ImGroupDetailsActivity.class, new Intent().putExtra("groupCode", 1002L));
		assertTrue(waitFor(() -> "软件1401班".equals(text(fixed, R.id.group_name_text)), 5));
		assertEquals(View.GONE, fixed.findViewById(R.id.exit).getVisibility());
		shown = ShadowDialog.getShownDialogs().size();
		fixed.findViewById(R.id.group_name_layout).performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void memberGridAndFriendPickerWithoutMeOrFriends() {
		ImFriendBeans other = new ImFriendBeans();
		other.setUserCode("T1003@nchu.edu.cn");
		ImGroupMemberAdapter members = new ImGroupMemberAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList(other)));
		// The only row belongs to another user, so setting my name leaves that row's name null.
		members.updateMyName("张老师");
		assertNull(other.getUserName());
		// A null friend list still yields an empty selection rather than failing.
		assertTrue(new ImGroupChatAdapter(RuntimeEnvironment.getApplication(), null).getSelectBeans().isEmpty());
	}

	/** The message list's "+" menu opens the contacts; a friend's row leads to the chat. */
	@Test
	public void contactsChatAndAddFriend() throws Exception {
		login("S1401002", "stu456", false);
		ImMsgActivity m = open(ImMsgActivity.class, null);
		m.findViewById(R.id.titlebar_rightbtn).performClick();
		// The "+" button opens a popup window, and its address book entry starts the contacts
		// screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.address_book).performClick();
		ImContactActivity c = open(ImContactActivity.class, next(m, ImContactActivity.class));
		clickRow(c.findViewById(R.id.elist), "李娜");
		ImPersonDetailsActivity p = open(ImPersonDetailsActivity.class, next(c, ImPersonDetailsActivity.class));
		assertTrue(waitFor(() -> "有事请留言".equals(text(p, R.id.detail_sign)), 5));
		p.findViewById(R.id.send_msg).performClick();
		// The chat opened from the details page addresses the friend, whose code is carried as the
		// message's fromId.
		assertEquals("T1002@nchu.edu.cn", ((ImChatMessage) next(p, ImChatListActivity.class).getSerializableExtra("message")).getFromId());

		ImAddFriendForSearch s = open(ImAddFriendForSearch.class, null);
		((EditText) s.findViewById(R.id.soushuo)).setText("T1001");
		s.findViewById(R.id.search_msg_layout).performClick();
		ImSearchResultListActivity r = open(ImSearchResultListActivity.class, next(s, ImSearchResultListActivity.class));
		clickRow(r.findViewById(R.id.friendlist), "张伟");
		ImPersonDetailsforAddfriendActivity f = open(ImPersonDetailsforAddfriendActivity.class, next(r, ImPersonDetailsforAddfriendActivity.class));
		assertTrue(waitFor(() -> "计算机学院院长".equals(text(f, R.id.detail_sign)), 5));
		f.findViewById(R.id.send_msg).performClick();
		// Sending a friend request closes the details page on success.
		assertTrue(waitFor(f::isFinishing, 5));

		// Logging in as the searched teacher lists the pending request from 刘洋, the student logged
		// in above.
		login("T1001", "teach123", true);
		ImAddNewPalActivity n = open(ImAddNewPalActivity.class, null);
		AbsListView l = n.findViewById(R.id.addnewpalList);
		assertTrue(waitFor(() -> row(l, "刘洋") != null, 5));
		row(l, "刘洋").findViewById(R.id.button_agree).performClick();
		assertTrue(waitFor(() -> "同意".equals(dealt(l, "刘洋")), 5));
		// Accepting swaps the buttons for the 同意 label and puts S1401002 in the teacher's friend
		// list on the server.
		assertTrue(post("getFriendList", "{'userCode':'T1001@nchu.edu.cn'}").contains("S1401002"));
	}

	@Test
	public void friendSearchMissRepeatAndReject() throws Exception {
		login("S1401001", "stu123", false);
		ImAddFriendForSearch s = open(ImAddFriendForSearch.class, null);
		((EditText) s.findViewById(R.id.soushuo)).setText("nobody");
		s.findViewById(R.id.search_msg_layout).performClick();
		// A search with no match shows a toast and leaves the search page open.
		assertTrue(waitFor(() -> "没搜索到好友！".equals(ShadowToast.getTextOfLatestToast()), 5));
		assertFalse(s.isFinishing());

		ImPersonDetailsforAddfriendActivity f = open(ImPersonDetailsforAddfriendActivity.class, new Intent().putExtra("usercode", "S1401002@stu.nchu.edu.cn"));
		f.findViewById(R.id.send_msg).performClick();
		// This request fails with a toast, and the page stays open.
		assertTrue(waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()), 5));
		assertFalse(f.isFinishing());

		ImAddNewPalActivity n = open(ImAddNewPalActivity.class, null);
		AbsListView l = n.findViewById(R.id.addnewpalList);
		assertTrue(waitFor(() -> row(l, "王强") != null, 5));
		row(l, "王强").findViewById(R.id.button_jujue).performClick();
		assertTrue(waitFor(() -> "拒绝".equals(dealt(l, "王强")), 5));
		// Rejecting swaps the buttons for the 拒绝 label, and T1003 stays out of the student's
		// friend list.
		assertFalse(post("getFriendList", "{'userCode':'S1401001@stu.nchu.edu.cn'}").contains("T1003"));
	}

	@Test
	public void systemMessagesOfATypeAndGroupNotices() throws Exception {
		String code = addGroup("T1001@nchu.edu.cn", "T1002@nchu.edu.cn", "监考组");
		// Dissolving the group through the server makes it notify the remaining member, T1002.
		post("delGroup", "{'userCode':'T1001@nchu.edu.cn','type':2,'groupCode':" + code + "}");
		login("T1002", "teach456", true);
		ImSecondMsgActivity g = open(ImSecondMsgActivity.class, new Intent().putExtra("isGroupDelete", true).putExtra("msgType", 94));
		AbsListView gl = g.findViewById(R.id.mListview);
		assertTrue(waitFor(() -> row(gl, "监考组已被解散") != null, 10));
		assertEquals("群解散通知", text(g, R.id.titlebar_left_tv));
		row(gl, "监考组已被解散").findViewById(R.id.swipelist_frontview).performClick();
		// A dissolution notice opens nothing when tapped.
		assertNull(shadowOf(g).getNextStartedActivity());

		// a received notice that carries no url
		ImSystemMessage m = new ImSystemMessage();
		m.setMsgType(2);
		m.setTitle("停水通知");
		m.setContent("明天上午教学楼停水");
		m.setCreateTime("2024-03-01 08:00:00");
		// The notice is saved straight to the local message store, not sent through the server.
		new ImSystemMessageDao(RuntimeEnvironment.getApplication()).save(m);
		ImSecondMsgActivity a = open(ImSecondMsgActivity.class, new Intent().putExtra("msgType", 2));
		assertEquals("系统消息", text(a, R.id.titlebar_left_tv));
		AbsListView l = a.findViewById(R.id.mListview);
		assertTrue(waitFor(() -> row(l, "停水通知") != null, 5));
		row(l, "停水通知").findViewById(R.id.swipelist_frontview).performClick();
		IMMessageActivity d = open(IMMessageActivity.class, next(a, IMMessageActivity.class));
		assertEquals("明天上午教学楼停水", text(d, R.id.tvlist));
		// With no url, the notice's content opens in IMMessageActivity as plain text.
		assertEquals(View.VISIBLE, d.findViewById(R.id.relayout_content).getVisibility());
		row(l, "停水通知").findViewById(R.id.delete).performClick();
		assertTrue(waitFor(() -> row(l, "停水通知") == null, 5));
	}

	/** The device's images: the files given, all in one album. */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can set it before the provider is registered. query reads it on every
		 * call and fails with a NullPointerException while it is unset.
		 */
		static File[] files;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(proj);
			// Each row fills the projected columns in order: index as id, file path, "7", and
			// "Camera" as album, so every file falls in one album. MatrixCursor rejects a row
			// whose size differs from the projection, so the projection must have four columns.
			for (int i = 0; i < files.length; i++) c.addRow(new Object[]{"" + i, files[i].getPath(), "7", "Camera"});
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void messageDetailAndImagePicker() throws Exception {
		// Gson's lenient parsing accepts the single-quoted JSON.
		ImSystemMessage m = new Gson().fromJson("{'title':'讲座通知','url':'http://127.0.0.1:1/notice.html'}", ImSystemMessage.class);
		ImMessageDetailActivity md = open(ImMessageDetailActivity.class, new Intent().putExtra("message", m));
		assertEquals("讲座通知", text(md, R.id.titlebar_left_tv));
		// A message with a url is shown by loading that url in the WebView.
		assertEquals(m.getUrl(), shadowOf((WebView) md.findViewById(R.id.webview)).getLastLoadedUrl());

		Media.files = new File[2];
		for (int i = 0; i < 2; i++) {
			Media.files[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
			try (FileOutputStream o = new FileOutputStream(Media.files[i])) {
				// Two real 40×40 PNG files are written so the picker has images to decode.
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
			}
		}
		// Registers Media under the "media" authority, so the picker's MediaStore queries reach
		// it.
		Robolectric.setupContentProvider(Media.class, "media");
		ActivityController<ImImageSelectActivity> sc = Robolectric.buildActivity(ImImageSelectActivity.class).setup();
		AbsListView sg = sc.get().findViewById(R.id.gridview);
		// Before any pick, the selection grid holds a single tile, and clicking it opens the album
		// list.
		assertEquals(1, sg.getCount());
		clickAt(sg, 0);
		ImPhotoGridActivity albums = open(ImPhotoGridActivity.class, next(sc.get(), ImPhotoGridActivity.class));
		// One album holding both files is labelled with its count, giving Camera(2).
		clickRow(albums.findViewById(R.id.gridview), "Camera(2)");
		ImImageGridActivity images = open(ImImageGridActivity.class, next(albums, ImImageGridActivity.class));
		AbsListView ig = images.findViewById(R.id.gridview);
		assertEquals(2, ig.getCount());
		clickAt(ig, 1);
		// Confirming after ticking the second image closes the image grid.
		images.findViewById(R.id.titlebar_righttxt).performClick();
		assertTrue(images.isFinishing());
		// Pausing and resuming lets the selection screen reload from ImConfig.drr, which now holds
		// the picked path, so its grid grows to two tiles.
		sc.pause().resume();
		assertEquals(Media.files[1].getPath(), ImConfig.drr.get(0));
		assertEquals(2, sg.getCount());
		sc.destroy();
		// Destroying the selection screen empties the static ImConfig.drr, so the selection does
		// not carry over to later tests.
		assertTrue(ImConfig.drr.isEmpty());
	}
}
