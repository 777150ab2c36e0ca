/*
 * Drives the academic screens under Robolectric after a student login: the timetable and its
 * settings screen, grades and exams by term, both free-classroom screens, and the screen that
 * fires each web service call. Each test opens an activity through the base class. It polls with
 * waitFor until server-driven text appears and no loading dialog remains, then acts on the view
 * tree. The helpers pick, wheelShown, popupList, choose and highlighted all read the dialog or
 * popup shown most recently, so each must run right after the tap that opened it.
 */
package com.talvivia.nanhang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvivia.nanhang.activity.CengKeActivity;
import com.talvivia.nanhang.activity.GradQueryActivity;
import com.talvivia.nanhang.activity.KeTableDetailActivity;
import com.talvivia.nanhang.activity.QueryClassRoom1Activity;
import com.talvivia.nanhang.activity.QueryClassRoomActivity;
import com.talvivia.nanhang.activity.QueryClassRoomListActivity;
import com.talvivia.nanhang.activity.QueryExamActivity;
import com.talvivia.nanhang.activity.TableSetActivity;
import com.talvivia.nanhang.activity.TestActivity;
import com.talvivia.nanhang.activity.TimeTableActivity;
import com.talvivia.nanhang.webservice.WebServiceRequest;
import com.talvivia.nanhang.widget.scrollwheel.WheelView;
import com.zaltatra.commonlib.widget.CommonLogdingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Timetable, grades, exams, free classrooms and the JWC test screen, as student S1401001. */
public class JwcTest extends AppTestBase {
	/**
	 * Gathers every text in the activity's window by handing its decor view to the base class's
	 * view-based texts.
	 */
	static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static String text(Activity a, int id) {
		// The id must name a TextView in this activity: a missing view gives a
		// NullPointerException, another view type a ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Turns the visible wheel of the dialog shown last to the row and confirms. */
	static void pick(int wheel, int row) {
		// Works on the latest dialog, so it only makes sense straight after the tap that opened a
		// wheel. Setting the item before clicking the confirm button is what makes the dialog
		// report that row.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(wheel)).setCurrentItem(row);
		d.findViewById(R.id.sure).performClick();
	}

	static boolean wheelShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A null latest dialog, a dismissed one, or one without a day wheel all count as no wheel.
		// wheelAfterTaps relies on this to tell that the wheel's data has arrived.
		return d != null && d.isShowing() && d.findViewById(R.id.day_wheel) != null;
	}

	static boolean loading() {
		// Loading means any shown CommonLogdingDialog that is still up. Tests wait for this to
		// turn false so their reads don't race a pending request.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CommonLogdingDialog && d.isShowing()) return true;
		return false;
	}

	static ListView popupList() {
		// Takes the list from the application's most recent popup window, so it fails with a
		// NullPointerException if no popup has been shown.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.week_listview);
	}

	static void choose(int pos) {
		ListView lv = popupList();
		// Builds a fresh row view for the position and passes pos as both position and id, so the
		// list's item listener gets the same call as a real tap.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** The row of the term popup drawn as the selected one. */
	static String highlighted() {
		ListView lv = popupList();
		// Inflates every row with no recycled view and returns the first row drawn in black. It
		// returns null when no row is black.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView tv = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_);
			if (tv.getCurrentTextColor() == Color.BLACK) return tv.getText().toString();
		}
		return null;
	}

	static Intent started(Activity a, int button) {
		a.findViewById(button).performClick();
		// A one-element array lets the lambda store the intent, because lambdas may only capture
		// effectively final locals.
		Intent[] i = {null};
		// getNextStartedActivity removes the intent it returns, so the poll keeps the first
		// non-null one. If none arrives within the limit, the method returns null.
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null, 10);
		return i[0];
	}

	/** Taps the row until its wheel opens: the first taps only load the wheel's data. */
	static boolean wheelAfterTaps(Activity a, int row) {
		// Every attempt taps the row again. The result is false if the wheel never shows within
		// the limit.
		return waitFor(() -> {
			a.findViewById(row).performClick();
			return wheelShown();
		}, 10);
	}

	@Test
	public void timetableWeeksSettingsAndClassDetail() {
		login("S1401001", "stu123", false);
		TimeTableActivity t = open(TimeTableActivity.class, null);
		ListView grid = t.findViewById(R.id.listview);
		// Waits for the week-15 heading, six grid rows and no loading dialog. The row count later
		// drops to three once the settings screen sets the value shown as 5.
		assertTrue(waitFor(() -> text(t, R.id.tv_week).equals("第15周") && grid.getAdapter().getCount() == 6 && !loading(), 10));
		t.findViewById(R.id.set_button).performClick();
		// The settings screen is started for a result. Its request intent is kept so receiveResult
		// can answer that same request.
		Intent req = shadowOf(t).getNextStartedActivityForResult().intent;
		TableSetActivity s = open(TableSetActivity.class, req);
		assertTrue(waitFor(() -> text(s, R.id.zhoushu).matches("第\\d+周"), 10));
		s.findViewById(R.id.layout_xueqi).performClick();
		// Row 2 of the term wheel is expected to read 2026-2027上学期; row 0 of the same wheel on the
		// periods row gives 5 below.
		pick(R.id.day_wheel, 2);
		assertEquals("2026-2027上学期", text(s, R.id.xueqi));
		s.findViewById(R.id.layout_jieshu).performClick();
		pick(R.id.day_wheel, 0);
		assertEquals("5", text(s, R.id.most_jieshu));
		// The result code set by the back press is handed to the timetable by hand, because
		// Robolectric does not pass results between separately built activities.
		s.onBackPressed();
		shadowOf(t).receiveResult(req, shadowOf(s).getResultCode(), null);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3 && !loading(), 10));
		t.findViewById(R.id.layout_view).performClick();
		// Picks the first row of the week popup, which is week 1.
		choose(0);
		assertTrue(text(t, R.id.tv_week).startsWith("第1周"));
		// week 1 replaces the current week's grid: 软件工程 starts in week 2
		assertTrue(waitFor(() -> texts(grid).containsAll(Arrays.asList("数据结构\nA101", "高等数学\nB201", "操作系统\nA102", "大学英语\nB202"))
				&& !texts(grid).contains("软件工程\nA103") && !loading(), 10));
		View row = grid.getChildAt(0);
		// Taps a cell of the first laid-out grid row. The detail screen opened by the resulting
		// intent must show the week-1 course with its teacher, slot 周一 1-2节 and weeks 1-16.
		row.findViewById(R.id.xq1tv1).performClick();
		KeTableDetailActivity k = open(KeTableDetailActivity.class, shadowOf(t).getNextStartedActivity());
		assertTrue(texts(k).containsAll(Arrays.asList("数据结构", "A101", "张伟", "周一 1-2节", "1-16")));
	}

	@Test
	public void gradesOfCurrentAndPickedTerm() {
		login("S1401001", "stu123", false);
		GradQueryActivity g = open(GradQueryActivity.class, null);
		// Waits for the term label, the end of loading, and the summary figures the seeded data
		// gives for the current term.
		assertTrue(waitFor(() -> text(g, R.id.tv_riqi).length() > 0 && !loading() && texts(g).containsAll(Arrays.asList("11.0", "160.0", "149.0", "2.76")), 10));
		g.findViewById(R.id.layout_riqi).performClick();
		// The popup must mark the current term: the black row reads the year label plus the term
		// label.
		assertEquals(text(g, R.id.tv_riqi) + text(g, R.id.tv_xueqi), highlighted());
		// The second popup row is the term shown afterwards as 2025-2026(下学期).
		choose(1);
		ListView list = g.findViewById(R.id.gradquery_listview);
		assertTrue(waitFor(() -> texts(list).containsAll(Arrays.asList("离散数学", "55.0分", "摄影艺术", "88.0分")), 10));
		assertEquals("2025-2026(下学期)", text(g, R.id.tv_riqi) + text(g, R.id.tv_xueqi));
		// A course absent from the picked term must be gone, so the list is replaced rather than
		// added to.
		assertFalse(texts(list).contains("形势与政策"));
	}

	@Test
	public void gradesLoadingEndsWhenTermCallFails() {
		login("S1401001", "stu123", false);
		// getInstance hands back a shared object, so changing its URL affects every later request
		// until it is restored in the finally block.
		WebServiceRequest w = WebServiceRequest.getInstance(RuntimeEnvironment.getApplication());
		String url = w.URL;
		// Nothing listens on this local port, so every call fails.
		w.URL = "http://127.0.0.1:1/api/app.asmx";
		try {
			GradQueryActivity g = open(GradQueryActivity.class, null);
			// Waits only for loading to end; reaching true shows that the failed term call does
			// not leave the dialog up.
			assertTrue(waitFor(() -> !loading(), 10));
			g.findViewById(R.id.layout_riqi).performClick();
			// With no term data, tapping the term row shows the 暂无数据 toast instead of a popup.
			assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		} finally {
			w.URL = url;
		}
	}

	@Test
	public void examsOfCurrentAndPickedTerms() {
		login("S1401001", "stu123", false);
		QueryExamActivity q = open(QueryExamActivity.class, null);
		ListView list = q.findViewById(R.id.exam_listview);
		View none = q.findViewById(R.id.layout_isxianshi);
		// the seeded current term holds today in its week 15; its exams lie in week 19, the last term's in week 20
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		assertTrue(waitFor(() -> texts(list).containsAll(Arrays.asList("数据结构", monday.plusWeeks(4) + " 09:00-11:00")), 10));
		q.findViewById(R.id.layout_riqi).performClick();
		assertEquals(text(q, R.id.tv_riqi) + text(q, R.id.tv_xueqi), highlighted());
		choose(1);
		assertTrue(waitFor(() -> texts(list).containsAll(Arrays.asList("离散数学", "B202", monday.minusWeeks(23) + " 09:00-11:00")), 10));
		q.findViewById(R.id.layout_riqi).performClick();
		// The fourth term has no exams. The empty-state layout shows and the list layout is gone.
		choose(3);
		assertTrue(waitFor(() -> none.getVisibility() == View.VISIBLE, 10));
		assertEquals(View.GONE, q.findViewById(R.id.layout).getVisibility());
	}

	@Test
	public void freeClassroomsByWheels() {
		login("S1401001", "stu123", false);
		QueryClassRoom1Activity q = open(QueryClassRoom1Activity.class, null);
		// Waits for the default campus name before touching the other rows.
		assertTrue(waitFor(() -> text(q, R.id.tv_xiaoquname).equals("前湖校区"), 10));
		assertTrue(wheelAfterTaps(q, R.id.layout_jiaoxuelou));
		pick(R.id.day_wheel, 0);
		q.findViewById(R.id.layout_kongdangqi).performClick();
		// Row 2 of the free-period wheel is pm-下午.
		pick(R.id.day_wheel, 2);
		q.findViewById(R.id.layout_date).performClick();
		// Confirms the date dialog unchanged, so the label keeps today's date and an hour in the
		// pattern checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		q.findViewById(R.id.layout_fangjian).performClick();
		// The capacity row uses the min_wheel, whose row 0 reads 小于30人.
		pick(R.id.min_wheel, 0);
		assertEquals(Arrays.asList("教学楼A", "pm-下午", "小于30人"), Arrays.asList(text(q, R.id.tv_jiaoxuelouname), text(q, R.id.tv_kongdang), text(q, R.id.tv_rongliang)));
		assertTrue(text(q, R.id.tv_datename).matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:00"));
		// no room of building A has fewer than 30 seats
		q.findViewById(R.id.query_btn).performClick();
		assertTrue(waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 10));
		// No list screen may start when the answer is empty.
		assertNull(shadowOf(q).getNextStartedActivity());
		q.findViewById(R.id.layout_jiaoxuelou).performClick();
		// Row 1 switches to 教学楼B. Its one room, B201, should come back with the numbers 26 and 28.
		pick(R.id.day_wheel, 1);
		QueryClassRoomListActivity l = open(QueryClassRoomListActivity.class, started(q, R.id.query_btn));
		assertTrue(texts(l).containsAll(Arrays.asList("B201", "前湖校区", "教学楼B", "26", "28")));
		assertEquals(1, ((ListView) l.findViewById(R.id.classroom_listview)).getAdapter().getCount());
	}

	/** A building picked on one campus is dropped when another campus is picked. */
	@Test
	public void campusSwitchDropsTheOtherCampusBuilding() {
		login("S1401001", "stu123", false);
		QueryClassRoom1Activity q = open(QueryClassRoom1Activity.class, null);
		assertTrue(waitFor(() -> text(q, R.id.tv_xiaoquname).equals("前湖校区"), 10));
		q.findViewById(R.id.layout_xiaoqu).performClick();
		// Row 1 of the campus wheel selects the second campus.
		pick(R.id.day_wheel, 1);
		// the second campus's buildings arrive after the pick: until then the wheel offers the first campus's
		assertTrue(waitFor(() -> {
			// Each retry taps the building row and takes row 0 until the second campus's building
			// shows. The boolean from wheelAfterTaps is ignored because the label check decides.
			wheelAfterTaps(q, R.id.layout_jiaoxuelou);
			pick(R.id.day_wheel, 0);
			return text(q, R.id.tv_jiaoxuelouname).equals("综合楼");
		}, 10));
		q.findViewById(R.id.layout_xiaoqu).performClick();
		// Back on the first campus, the list must name that campus and not the other campus's
		// building, so switching campus cleared the building.
		pick(R.id.day_wheel, 0);
		List<String> shown = texts(open(QueryClassRoomListActivity.class, started(q, R.id.query_btn)));
		// The shown texts serve as the failure message.
		assertTrue(shown.toString(), shown.contains("前湖校区") && !shown.contains("综合楼"));
	}

	@Test
	public void olderClassroomScreenOpensTheRoomList() {
		login("S1401001", "stu123", false);
		QueryClassRoomActivity q = open(QueryClassRoomActivity.class, null);
		assertTrue(wheelAfterTaps(q, R.id.layout_xiaoqu));
		// Row 1 is the campus listed later as 青山湖校区.
		pick(R.id.day_wheel, 1);
		assertTrue(wheelAfterTaps(q, R.id.layout_jiaoxuelou));
		pick(R.id.day_wheel, 0);
		assertTrue(wheelAfterTaps(q, R.id.layout_jiaoshi));
		// Cancelling the room wheel leaves no room chosen, so the query lists every room of the
		// building.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		QueryClassRoomListActivity all = open(QueryClassRoomListActivity.class, started(q, R.id.query_btn));
		assertTrue(texts(all).containsAll(Arrays.asList("综合楼302", "青山湖校区")));
		q.findViewById(R.id.layout_jiaoshi).performClick();
		// Picking row 0 narrows the next query to that single room, whose name must match the
		// label.
		pick(R.id.day_wheel, 0);
		QueryClassRoomListActivity one = open(QueryClassRoomListActivity.class, started(q, R.id.query_btn));
		assertEquals(1, ((ListView) one.findViewById(R.id.classroom_listview)).getAdapter().getCount());
		assertTrue(texts(one).contains(text(q, R.id.tv_jiaoshiname)));
	}

	/** Older screen: a room picked in one building is dropped when another building is picked. */
	@Test
	public void buildingSwitchDropsTheOtherBuildingRoom() {
		login("S1401001", "stu123", false);
		QueryClassRoomActivity q = open(QueryClassRoomActivity.class, null);
		assertTrue(wheelAfterTaps(q, R.id.layout_xiaoqu));
		pick(R.id.day_wheel, 0);
		assertTrue(wheelAfterTaps(q, R.id.layout_jiaoxuelou));
		pick(R.id.day_wheel, 0);
		assertTrue(wheelAfterTaps(q, R.id.layout_jiaoshi));
		pick(R.id.day_wheel, 0);
		q.findViewById(R.id.layout_jiaoxuelou).performClick();
		pick(R.id.day_wheel, 1);
		// The condition is never true, so this only lets two units of the wait pass, giving the
		// new building's data time to arrive.
		waitFor(() -> false, 2);
		List<String> shown = texts(open(QueryClassRoomListActivity.class, started(q, R.id.query_btn)));
		String room = text(q, R.id.tv_jiaoshiname);
		// The room label may be empty, or it may name a room of 教学楼B. Either way the list must
		// show that building.
		assertTrue(room + shown, shown.contains("教学楼B") && (room.isEmpty() || shown.contains(room)));
	}

	@Test
	public void testScreenSendsEachRequestAndCengKeOpens() {
		login("S1401001", "stu123", false);
		TestActivity a = open(TestActivity.class, null);
		// Clicks the views with ids 1 through 13, the same number as the request names below.
		for (int i = 1; i <= 13; i++) a.findViewById(i).performClick();
		List<String> sent = Arrays.asList("JWC_DateInJWCWeek", "JWC_GetXnxq", "JWC_GRBKbz", "JWC_GetJxlcx", "JWC_GetKxjscx", "JWC_GetStudentCJ",
				"JWC_GetStudentCjXfOrPjjd", "JWC_GetXnxqKBFG", "JWC_GetXqcx", "JWC_Getkscx", "JWC_Grkb", "JWC_NJjson", "Kq_GetSignInfo");
		// Passes once the latest toast is "[]" and the xxb log holds a "params->" line for every
		// name, in any order.
		assertTrue(waitFor(() -> "[]".equals(ShadowToast.getTextOfLatestToast())
				&& sent.stream().allMatch(m -> ShadowLog.getLogsForTag("xxb").stream().anyMatch(l -> l.msg.equals("params->" + m))), 10));
		assertTrue(texts(open(CengKeActivity.class, null)).contains("蹭课"));
	}
}
