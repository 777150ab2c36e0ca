package com.talvivia.nanhang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvivia.nanhang.activity.AnnouncementActivity;
import com.talvivia.nanhang.activity.AnnouncementInfoActivity;
import com.talvivia.nanhang.activity.MoveOfficeActivity;
import com.talvivia.nanhang.activity.PDFTaskDetailsActvitiy;
import com.talvivia.nanhang.activity.TaskDetailsPdfActivity;
import com.talvivia.nanhang.activity.ToDoActivity;
import com.talvivia.nanhang.dialog.HandlePersonDialog;
import com.talvivia.nanhang.dialog.NodeDialog;
import com.talvivia.nanhang.utils.FileDownUtil;
import com.zaltatra.commonlib.widget.CommonLogdingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OaTest extends AppTestBase {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Looks only at rows now on screen and returns their adapter position, or -1 when no visible
	 * row holds the text; the submit tests use -1 to show a task has left the list.
	 */
	static int row(AdapterView<?> v, String s) {
		for (int i = 0; i < v.getChildCount(); i++)
			if (texts(v.getChildAt(i)).toString().contains(s)) return v.getPositionForView(v.getChildAt(i));
		return -1;
	}

	/** Waits for the file viewer the screen starts. */
	static Intent viewed(Activity a) {
		// Waits up to ten seconds for the screen to start something, then takes that intent off
		// the queue and requires it to be a view request.
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10));
		Intent v = next(a);
		assertEquals(Intent.ACTION_VIEW, v.getAction());
		return v;
	}

	static boolean loading() {
		// True while any loading dialog is still showing, used to check that a request left no
		// spinner behind.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CommonLogdingDialog && d.isShowing()) return true;
		return false;
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the view until a dialog of the given type shows (the list it needs may still be on its way). */
	static <T extends Dialog> T tapFor(View v, Class<T> c) {
		// A one-element array carries the found dialog out of the lambda, which can capture only
		// effectively final locals.
		Object[] d = new Object[1];
		assertTrue(waitFor(() -> {
			// The tap is repeated on each poll, because one made before the picker's list has
			// arrived may show no dialog.
			v.performClick();
			List<Dialog> l = ShadowDialog.getShownDialogs();
			// The newest shown dialog is the last one in the list; it must be of the wanted type
			// and still showing.
			return c.isInstance(d[0] = l.get(l.size() - 1)) && ((Dialog) d[0]).isShowing();
		}, 10));
		// Its rows are waited for but not asserted, so a picker holding only its 确定 button still
		// passes.
		waitFor(() -> ((ListView) c.cast(d[0]).findViewById(R.id.mListView)).getChildCount() > 0, 2);
		return c.cast(d[0]);
	}

	static void pick(Dialog d, int... rows) {
		// Several rows are for multiple-choice pickers; query_btn then confirms the choice.
		for (int r : rows) shadowOf((ListView) d.findViewById(R.id.mListView)).performItemClick(r);
		d.findViewById(R.id.query_btn).performClick();
	}

	static PDFTaskDetailsActvitiy task(String id, String fileNo) {
		PDFTaskDetailsActvitiy p = open(PDFTaskDetailsActvitiy.class, new Intent().putExtra("taskId", id));
		// The file number appears only after the task's data has loaded, so it marks the screen as
		// ready.
		assertTrue(waitFor(() -> text(p, R.id.tv_file_size).equals(fileNo), 10));
		return p;
	}

	static ListView todo(Activity[] out) {
		ToDoActivity t = open(ToDoActivity.class, null);
		ListView lv = t.findViewById(R.id.listview);
		// Either rows or the placeholder ends the wait; nothing is asserted here, since an empty
		// list is valid too.
		waitFor(() -> lv.getCount() > 0 || t.findViewById(R.id.linearlayout).getVisibility() == View.VISIBLE, 10);
		// The activity is handed back through the array so the caller can read the intents it
		// starts.
		out[0] = t;
		return lv;
	}

	/** Scrolls the list to its end, then pulls. */
	static void pull(PullToRefreshListView v, boolean down) {
		// Thirty scrolls of 300 px reach the top when pulling down (negative) or the end when
		// pulling up (positive).
		for (int k = 0; k < 30; k++) v.getRefreshableView().scrollListBy(down ? -300 : 300);
		// The condition is never true, so this is a plain one-second wait for the scroll to
		// settle.
		waitFor(() -> false, 1);
		long t = SystemClock.uptimeMillis();
		// A pull down drags from y 60 to 360, a pull up from 360 to 60; the three moves land at
		// thirds, for a pull down 160, 260 and 360.
		float a = down ? 60 : 360, b = down ? 360 : 60;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, a, 0));
		for (int k = 1; k <= 3; k++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, a + (b - a) * k / 3, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, b, 0));
	}

	@Test
	public void todoListsTheUsersTasksAndOpensOne() {
		login("T1001", "teach123", true);
		Activity[] t = new Activity[1];
		ListView lv = todo(t);
		List<String> s = texts(lv);
		// Two rows give at least three texts, since each row has a title and a meta line: the
		// second row's title is at index 2.
		assertEquals(2, lv.getCount());
		assertEquals("关于做好寒假安全工作的通知（收文）", s.get(0));
		assertTrue(s.get(1).matches("开始时间:\\S+ 流程发起人:王强"));
		assertEquals("关于举办2026年校园科技文化节的通知", s.get(2));
		shadowOf(lv).performItemClick(1);
		Intent i = next(t[0]);
		assertEquals(PDFTaskDetailsActvitiy.class.getName(), i.getComponent().getClassName());
		assertEquals("task-1", i.getStringExtra("taskId"));
	}

	@Test
	public void emptyTodoListShowsItsPlaceholder() {
		login("S1501001", "stu789", false);
		ListView lv = todo(new Activity[1]);
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals("[暂无待办事项]", texts(((View) lv.getParent()).findViewById(R.id.linearlayout)).toString());
	}

	@Test
	public void taskShowsFormSuggestionsAttachmentsAndSubmitMovesItOn() throws Exception {
		login("T1002", "teach456", true);
		Activity[] t = new Activity[1];
		ListView lv = todo(t);
		shadowOf(lv).performItemClick(row(lv, "关于2027年实验设备采购计划的请示"));
		// The intent the list started is passed on, so the details screen gets its taskId extra.
		PDFTaskDetailsActvitiy p = open(PDFTaskDetailsActvitiy.class, next(t[0]));
		assertTrue(waitFor(() -> text(p, R.id.tv_file_size).equals("计院〔2026〕23号"), 10));
		assertEquals("关于2027年实验设备采购计划的请示", text(p, R.id.tv_file_title));
		// The department is stripped from the suggestion row before comparing.
		assertEquals("[请核稿, 张伟, 2026-12-16]", texts(p.findViewById(R.id.listview)).toString().replace("计算机学院, ", ""));
		// The more button shows the form fields in content_view.
		p.findViewById(R.id.tv_btn_more).performClick();
		assertTrue(texts(p.findViewById(R.id.content_view)).containsAll(Arrays.asList("校长办公室", "资产处", "张伟", "请示")));
		// the attachment is downloaded and handed to a viewer; once there, it opens at once
		ListView att = p.findViewById(R.id.fujian_listview);
		assertEquals("[purchase-list.txt, 打开]", texts(att).toString());
		View open = att.getChildAt(0).findViewById(R.id.btn_open);
		// The first tap downloads the attachment before viewing it; the second must open the saved
		// file and give the same content.
		for (int k = 0; k < 2; k++) {
			open.performClick();
			Intent v = viewed(p);
			assertEquals("text/plain", v.getType());
			// The viewer's URI points at a local file, read here as UTF-8.
			assertEquals("服务器 2台\n交换机 4台\n", new String(Files.readAllBytes(Paths.get(v.getData().getPath())), StandardCharsets.UTF_8));
		}
		// the body likewise
		p.findViewById(R.id.btn_daka).performClick();
		assertTrue(new String(Files.readAllBytes(Paths.get(viewed(p).getData().getPath())), StandardCharsets.UTF_8).contains("拟采购实验设备一批"));
		assertFalse(loading());
		// a used suggestion is preselected; another one is picked from the list
		TextView sug = p.findViewById(R.id.tv_changyongjianyi);
		p.findViewById(R.id.btn_xiala).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView ideas = pop.getContentView().findViewById(R.id.mListView);
		List<Object> items = new ArrayList<>();
		for (int k = 0; k < ideas.getAdapter().getCount(); k++) items.add(ideas.getAdapter().getItem(k));
		// The preselected suggestion is the first entry of the popup list.
		assertEquals(items.get(0), sug.getText().toString());
		assertTrue(items.containsAll(Arrays.asList("同意", "已阅", "请办公室核稿")));
		shadowOf(ideas).performItemClick(items.indexOf("请办公室核稿"));
		assertEquals("请办公室核稿", sug.getText().toString());
		// next node and its single handler
		pick(tapFor(p.findViewById(R.id.jiedian_view), NodeDialog.class), 2);
		assertEquals("直送校领导签发", text(p, R.id.tv_jiedian));
		// The single handler of the picked node is filled in by a later request, hence the wait.
		assertTrue(waitFor(() -> text(p, R.id.tv_chuliren).equals("王强"), 10));
		assertFalse(loading());
		p.findViewById(R.id.tijiao_btn).performClick();
		assertTrue(waitFor(p::isFinishing, 10));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, row(todo(t), "关于2027年实验设备采购计划的请示"));
		// the suggestion just used now comes first
		PDFTaskDetailsActvitiy q = task("task-7", "计院〔2026〕22号");
		assertTrue(waitFor(() -> text(q, R.id.tv_changyongjianyi).equals("请办公室核稿"), 10));
	}

	@Test
	public void handlerPickerIsSingleOrMultipleChoiceByTheNode() {
		login("T1002", "teach456", true);
		PDFTaskDetailsActvitiy p = task("task-7", "计院〔2026〕22号");
		Dialog n = tapFor(p.findViewById(R.id.jiedian_view), NodeDialog.class);
		assertEquals("[送办公室会签, 送办公室核稿, 直送校领导签发, 确定]", texts(n.getWindow().getDecorView()).toString());
		pick(n, 1);
		HandlePersonDialog h = tapFor(p.findViewById(R.id.chuliren_view), HandlePersonDialog.class);
		assertEquals("[李娜, ( 学院办公室 ), 王强, ( 校长办公室 ), 确定]", texts(h.getWindow().getDecorView()).toString());
		// This node's picker is single-choice: picking rows 0 and 1 leaves only the last one, 王强.
		pick(h, 0, 1);
		assertEquals("王强", text(p, R.id.tv_chuliren));
		pick(tapFor(p.findViewById(R.id.jiedian_view), NodeDialog.class), 0);
		// Changing the node clears the handler chosen for the previous one.
		assertEquals("", text(p, R.id.tv_chuliren));
		// the handler picked for the other node is not sent with this one: the server's refusal is shown
		p.findViewById(R.id.tijiao_btn).performClick();
		// The refusal comes from the server, so the toast is waited for.
		assertTrue(waitFor(() -> "请选择处理人".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertFalse(loading());
		pick(tapFor(p.findViewById(R.id.chuliren_view), HandlePersonDialog.class), 0, 1);
		// Node 0 takes several handlers, joined with a comma.
		assertEquals("李娜,王强", text(p, R.id.tv_chuliren));
		p.findViewById(R.id.tijiao_btn).performClick();
		assertTrue(waitFor(p::isFinishing, 10));
		// the server moved it on to both: it is still the user's, one step further
		PDFTaskDetailsActvitiy q = task("task-7", "计院〔2026〕22号");
		// The task stays with this user but is now one node further on.
		assertTrue(waitFor(() -> text(q, R.id.tv_jiedian).equals("送校领导签发"), 10));
	}

	@Test
	public void singleNextNodeIsTakenAndAnEmptySuggestionRefused() {
		login("T1002", "teach456", true);
		PDFTaskDetailsActvitiy p = task("task-5", "保卫〔2026〕9号");
		assertEquals("关于开展冬季消防安全检查的通知", text(p, R.id.tv_file_title));
		assertTrue(waitFor(() -> text(p, R.id.tv_jiedian).equals("阅毕归档"), 10));
		// With only one next node it is taken automatically and no handler picker is shown.
		assertEquals(View.GONE, p.findViewById(R.id.chuliren_view).getVisibility());
		// "other": the common suggestion is cleared and a typed one is asked for
		p.findViewById(R.id.btn_qita).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_qita).performClick();
		EditText e = p.findViewById(R.id.et_shuruyijian);
		assertEquals(View.VISIBLE, e.getVisibility());
		p.findViewById(R.id.tijiao_btn).performClick();
		// An empty typed suggestion is refused on the screen itself: the toast is there without
		// waiting and the screen stays open.
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		e.setText("已阅，请各单位落实");
		p.findViewById(R.id.tijiao_btn).performClick();
		assertTrue(waitFor(p::isFinishing, 10));
		assertEquals(-1, row(todo(new Activity[1]), "关于开展冬季消防安全检查的通知"));
	}

	@Test
	public void downloadIsSavedUnderItsNamesExtensionOnly() {
		// getsuff keeps the last path segment's extension with its dot, and gives "" when the name
		// has none.
		assertEquals(".txt", FileDownUtil.getsuff("http://127.0.0.1:8090/files/att/att-4/purchase-list.txt"));
		assertEquals("", FileDownUtil.getsuff("http://127.0.0.1:8090/files/att/att-9/readme"));
	}

	@Test
	public void earlierTaskScreenShowsFormNodesAndHandlers() {
		login("T1001", "teach123", true);
		// its fixed token is refused: each request fetches a fresh one and is sent again
		TaskDetailsPdfActivity p = open(TaskDetailsPdfActivity.class, new Intent().putExtra("taskId", "task-2"));
		// Twenty seconds are allowed because each request is first refused and then sent again
		// with a fresh token.
		assertTrue(waitFor(() -> text(p, R.id.tv_file_title).equals("关于做好寒假安全工作的通知"), 20));
		assertEquals("教办〔2026〕12号", text(p, R.id.tv_file_size));
		p.findViewById(R.id.tv_btn_more).performClick();
		assertTrue(texts(p.findViewById(R.id.content_view)).containsAll(Arrays.asList("SW20261214003", "急", "2026-12-14")));
		assertTrue(waitFor(() -> text(p, R.id.tv_jiedian).equals("归档"), 20));
		pick(tapFor(p.findViewById(R.id.jiedian_view), NodeDialog.class), 0);
		assertEquals("归档", text(p, R.id.tv_jiedian));
		// The picker for 归档 holds only its confirm button: that node has no handlers to offer.
		assertEquals("[确定]", texts(tapFor(p.findViewById(R.id.chuliren_view), HandlePersonDialog.class).getWindow().getDecorView()).toString());
	}

	@Test
	public void moveOfficeEntriesAndAnnouncementsListPageAndOpen() {
		MoveOfficeActivity m = open(MoveOfficeActivity.class, null);
		AdapterView<?> g = m.findViewById(R.id.gridview);
		// The short class name is package-relative, so ".activity." is stripped; the to-do cell
		// passes no title, hence "null".
		String[] want = {"AnnouncementActivity 部门公告", "ToDoActivity null", "AnnouncementActivity 学校文件"};
		for (int k = 0; k < 3; k++) {
			shadowOf(g).performItemClick(k);
			Intent i = next(m);
			assertEquals(want[k], i.getComponent().getShortClassName().replace(".activity.", "") + " " + i.getStringExtra("title"));
		}
		login("T1001", "teach123", true);
		shadowOf(g).performItemClick(0);
		AnnouncementActivity a = open(AnnouncementActivity.class, next(m));
		PullToRefreshListView pl = a.findViewById(R.id.ListView);
		ListView lv = pl.getRefreshableView();
		// The first load gives 21 rows; a pull up adds one, a second pull up adds none because the
		// short page was the last, and a pull down reloads from page 1.
		assertTrue(waitFor(() -> lv.getCount() == 21, 10));
		assertEquals("部门公告", text(a, R.id.titlebar_left_tv));
		// The publish time varies, so it is replaced before comparing the row.
		assertEquals("[【部门公告】 计算机学院教研室会议通知, 发布人:计算机学院  发布时间:X, 12点击]", texts(lv.getChildAt(1)).toString().replaceAll("发布时间:[^,]+", "发布时间:X"));
		// pulling up at the end loads the next page, pulling down starts again from page 1
		pull(pl, false);
		assertTrue(waitFor(() -> lv.getCount() == 22, 10));
		// a page that is not full was the last one
		pull(pl, false);
		// A fixed two-second wait gives a wrongly loaded page time to show before the count is
		// checked.
		waitFor(() -> false, 2);
		assertEquals(22, lv.getCount());
		pull(pl, true);
		assertTrue(waitFor(() -> lv.getCount() == 21, 10));
		shadowOf(lv).performItemClick(row(lv, "计算机学院教研室会议通知"));
		Intent i = next(a);
		assertEquals("a4", i.getStringExtra("ArticleID"));
		AnnouncementInfoActivity info = open(AnnouncementInfoActivity.class, i);
		assertEquals("[部门公告详情, 计算机学院教研室会议通知, 发布人：计算机学院, 发布时间：2026-12-15 16:20:00]",
				texts(info.getWindow().getDecorView()).toString().replace("返回, ", ""));
		assertTrue(waitFor(() -> shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null, 10));
		// The article body goes into the WebView as HTML data, not as a URL.
		assertEquals("<p class=\"notice\">本周四下午三点在A501召开教研室会议。</p>", shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
	}
}
