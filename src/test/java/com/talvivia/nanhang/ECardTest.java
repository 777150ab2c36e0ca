/*
 * Drives the campus-card screens against the card web services: the summary fields, loss
 * reporting, and the paged consumption lists for today, the last 30 days and the combined recent
 * view. Requests run on WebServiceRequest.HttpsHandler threads, so settle() waits until none of
 * them is alive and then drains the main looper before each assertion. pull() fakes the
 * pull-to-refresh gesture with raw touch events. Pulling from the bottom loads the next page of
 * 20, and pulling from the top reloads the first page.
 */
package com.talvivia.nanhang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvivia.nanhang.activity.*;
import com.talvivia.nanhang.adapter.PositionMorePageAdapter;
import com.talvivia.nanhang.fragment.HistoryConsumeFragment;
import com.talvivia.nanhang.fragment.TodayConsumeFragment;
import com.talvivia.nanhang.webservice.WebServiceRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/** Campus card. S1501001's card: 21 records in the last seconds before the stand-in started (today), one 29 and one 31 days ago. T1001's card is reported lost here. */
public class ECardTest extends AppTestBase {
	/** Waits until no web service request is in flight, then runs what it posted. */
	static void settle() {
		// Checks every live thread in the JVM by type. A finished request posts its result to the
		// main looper, and idle() below delivers it.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof WebServiceRequest.HttpsHandler), 15);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int rows(PullToRefreshListView p) {
		// The refreshable ListView also counts its header views, so they are subtracted to leave
		// only data rows.
		return p.getRefreshableView().getCount() - p.getRefreshableView().getHeaderViewsCount();
	}

	/** Scrolls to the top (or end) and drags the list down from the top (or up from the bottom). */
	static void pull(PullToRefreshListView p, boolean up) {
		ListView lv = p.getRefreshableView();
		// The gesture only pulls when the list sits at the matching end, so the list scrolls there
		// first and gets two seconds of looper time to finish.
		lv.smoothScrollToPosition(up ? lv.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Events start 5 px inside the top or bottom edge and move 30 and then 200 px away from
		// it, downwards for a top pull and upwards (d = -1) for a bottom pull.
		float y = up ? p.getHeight() - 5 : 5, d = up ? -1 : 1;
		long t = SystemClock.uptimeMillis();
		// Each pair is {action, offset}: a press at the edge, two moves, then a release at the
		// farthest point, all sharing one timestamp.
		for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}})
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, y + d * e[1], 0));
		settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cardSummaryShowsAccountAndBalances() {
		login("S1401001", "stu123", false);
		SchoolOneCardActivity a = open(SchoolOneCardActivity.class, null);
		settle();
		assertEquals(Arrays.asList("陈晨", "20140101", "否", "6222020200001234", "95.20", "0.00", "20.00"), Arrays.asList(text(a, R.id.tv_username),
				text(a, R.id.tv_usercode), text(a, R.id.tv_buxieka), text(a, R.id.tv_bankcode), text(a, R.id.tv_yu_e), text(a, R.id.tv_pre_yu_e), text(a, R.id.tv_current_yu_e)));
	}

	@Test
	public void lossReportNeedsTheCardPasswordAndMarksTheCardLost() {
		login("T1001", "teach123", true);
		SchoolOneCardActivity a = open(SchoolOneCardActivity.class, null);
		settle();
		assertEquals("是", text(a, R.id.tv_buxieka));
		OnCardGuaShiActivity g = open(OnCardGuaShiActivity.class, null);
		String[] toasts = new String[3];
		for (int k = 0; k < 3; k++) {
			((EditText) g.findViewById(R.id.et_num)).setText(k == 0 ? "123456" : " 666666 ");
			g.findViewById(R.id.quit_btn).performClick();
			settle();
			toasts[k] = ShadowToast.getTextOfLatestToast();
		}
		// a refused report says why
		assertArrayEquals(new String[]{"卡密码错误", "成功", "该卡已挂失"}, toasts);
	}

	@Test
	public void todaysRecordsPageRefreshAndEnd() {
		login("S1501001", "stu789", false);
		TodayConsumeActivity a = open(TodayConsumeActivity.class, null);
		PullToRefreshListView p = a.findViewById(R.id.pull_listview);
		settle();
		// Twenty rows is one page; today's 21st record only arrives with the next page.
		assertEquals(20, rows(p));
		List<String> first = texts(p.getRefreshableView().getChildAt(p.getRefreshableView().getHeaderViewsCount()));
		assertEquals(Arrays.asList("开水房", "-0.50", "卡上余额 : 34.50"), Arrays.asList(first.get(0), first.get(1), first.get(3)));
		// the latest record of today lies at the stand-in's start, before now
		assertTrue(first.get(2).startsWith(LocalDate.now() + " ") && first.get(2).compareTo(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))) <= 0);
		pull(p, true);
		// Today has 21 records, so the bottom pull adds one row, and a second bottom pull finds
		// nothing more.
		assertEquals(21, rows(p));
		pull(p, true);
		assertEquals(21, rows(p));
		pull(p, false);
		// A top pull reloads only the first page, which drops the row that paging added.
		assertEquals(20, rows(p));
	}

	@Test
	public void noRecordsTodaySaysNoData() {
		login("S1401002", "stu456", false);
		TodayConsumeActivity a = open(TodayConsumeActivity.class, null);
		settle();
		assertEquals(0, rows(a.findViewById(R.id.pull_listview)));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyShowsLast30DaysInPagesOf20() {
		login("S1501001", "stu789", false);
		for (Class<? extends Activity> c : Arrays.asList(HistoryConsumeActivity.class, SchoolECardDetailsActivity.class)) {
			PullToRefreshListView p = open(c, null).findViewById(R.id.pull_listview);
			settle();
			assertEquals(20, rows(p));
			pull(p, true);
			// The 22 rows are today's 21 plus the record from 29 days ago. The record from 31 days
			// ago falls outside the 30-day window.
			assertEquals(c.getSimpleName(), 22, rows(p));
			pull(p, false);
			assertEquals(20, rows(p));
		}
		RecentConsumeActivity r = open(RecentConsumeActivity.class, null);
		settle();
		ViewPager vp = r.findViewById(R.id.viewpager);
		PositionMorePageAdapter tabs = (PositionMorePageAdapter) vp.getAdapter();
		// The two tabs' lists are taken from the adapter's fragments. The history list is only
		// pulled after the radio button switches the pager to it.
		PullToRefreshListView today = ((TodayConsumeFragment) tabs.getItem(0)).pull_listview, his = ((HistoryConsumeFragment) tabs.getItem(1)).pull_listview;
		assertEquals(0, vp.getCurrentItem());
		pull(today, true);
		assertEquals(21, rows(today));
		r.findViewById(R.id.rbhisxiaofei).performClick();
		assertEquals(1, vp.getCurrentItem());
		pull(his, true);
		assertEquals(22, rows(his));
	}
}
