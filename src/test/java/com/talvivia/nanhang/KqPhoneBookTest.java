/*
 * Tests the attendance screens and the department phone book through Robolectric, mostly as a
 * teacher account. Attendance checks compare row counts, dates and labels with values computed
 * from today's date or carried in the intent between screens. The phone-book tests drill from a
 * department to a person. They then check the call and mail intents, the head image dialog, the
 * search box and recreation. The helpers page and right look fragments up by pager tag and by id,
 * and return the views the assertions read.
 */
package com.talvivia.nanhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvivia.nanhang.activity.CheckInWrokActivity;
import com.talvivia.nanhang.activity.CheckInfoHomeActivity;
import com.talvivia.nanhang.activity.CheckInfoKaoqHomeActivity;
import com.talvivia.nanhang.activity.HisCheckInWorkActvity;
import com.talvivia.nanhang.activity.PersonageDataActvity;
import com.talvivia.nanhang.activity.SelectDepartmentActivity;
import com.talvivia.nanhang.bean.KaoqinData;
import com.xc.lib.dialog.ScanImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

/**
 * Runs on a 1000dp-high screen. Several tests read rows through getChildAt, which only returns
 * rows that are laid out.
 */
@Config(qualifiers = "h1000dp")
public class KqPhoneBookTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View page(FragmentActivity a, int i) {
		// Uses the tag format FragmentPagerAdapter gives its pages, "android:switcher:" plus pager
		// id plus position. It fails with a NullPointerException if that page has not been
		// created.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
	}

	static int count(View list) {
		return ((ListView) list).getAdapter().getCount();
	}

	static boolean dialogUp() {
		// Any shown dialog still showing counts, whatever its type.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return true;
		return false;
	}

	@Test
	public void kqHomeShowsTodayRecentDaysAndLastMonth() {
		login("T1001", "teach123", true);
		CheckInfoKaoqHomeActivity a = open(CheckInfoKaoqHomeActivity.class, null);
		View recent = page(a, 1).findViewById(R.id.listview);
		// The recent-days tab lists seven rows, and one of them is yesterday's ISO date.
		assertTrue(waitFor(() -> count(recent) == 7, 10));
		assertTrue(texts(recent).contains(LocalDate.now().minusDays(1).toString()));
		ListView today = (ListView) page(a, 0).findViewById(R.id.listview);
		// Every today row must start with today's date; an empty list passes trivially.
		for (int i = 0; i < count(today); i++) assertTrue(((String) today.getAdapter().getItem(i)).startsWith(LocalDate.now().toString()));
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
		// The condition is never true, so this only gives the pager switch a moment before the
		// radio button is read.
		waitFor(() -> false, 1);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_shangyue)).isChecked());
		// Starts at the first day of last month.
		LocalDate from = LocalDate.now().withDayOfMonth(1).minusMonths(1);
		int days = 0;
		// Counts Monday to Friday (values 1 to 5) up to, but not including, the first day of this
		// month. For example, a 30-day month starting on a Monday gives 20 + 2 = 22.
		for (LocalDate x = from; x.isBefore(from.plusMonths(1)); x = x.plusDays(1)) if (x.getDayOfWeek().getValue() < 6) days++;
		assertEquals(String.valueOf(days), ((TextView) page(a, 2).findViewById(R.id.tv_yinchuqin_num)).getText().toString());
		a.findViewById(R.id.rb_zuijin).performClick();
		// The 最近 radio moves the pager back to page 1.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		assertFalse(dialogUp());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void checkInfoHomeOpensLastMonthHistory() {
		login("T1001", "teach123", true);
		CheckInfoHomeActivity a = open(CheckInfoHomeActivity.class, null);
		assertTrue(waitFor(() -> count(a.findViewById(R.id.listview)) == 7, 10));
		// The sign-in time is empty or HH:mm.
		assertTrue(text(a, R.id.tv_shtime).matches("(\\d\\d:\\d\\d)?"));
		ListView l = a.findViewById(R.id.listview);
		View row = null;
		// a recycled row shows what a new row shows
		for (int i = 0; i < 7; i++) assertEquals(texts(l.getAdapter().getView(i, null, l)), texts(row = l.getAdapter().getView(i, row, l)));
		a.findViewById(R.id.tv_his).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The history screen receives a map of labels to values under "bean".
		Map<String, String> m = (Map<String, String>) i.getSerializableExtra("bean");
		HisCheckInWorkActvity h = open(HisCheckInWorkActvity.class, i);
		assertEquals(m.get("应出勤(天)"), text(h, R.id.tv_yinchuqin_num));
		View v = h.getWindow().getDecorView();
		assertEquals(m.get("缺勤(时)"), shownAfter(v, "缺勤(时): "));
		// Absence in days is hours divided by 8, printed as a Java double; for example "16" gives
		// 2.0 and shows "2.0".
		assertEquals(Double.parseDouble(m.get("缺勤(时)")) / 8 + "", shownAfter(v, "缺勤(天): "));
		// the 上月 tab of the attendance home shows the same hours under the same label
		CheckInfoKaoqHomeActivity k = open(CheckInfoKaoqHomeActivity.class, null);
		((ViewPager) k.findViewById(R.id.viewpager)).setCurrentItem(2);
		// Waits until page 2 of the other screen shows the same hours under the same label.
		assertTrue(waitFor(() -> m.get("缺勤(时)").equals(shownAfter(page(k, 2), "缺勤(时): ")), 10));
	}

	/** The text shown right after the label, in layout order. */
	static String shownAfter(View v, String label) {
		java.util.List<String> t = texts(v);
		int i = t.indexOf(label);
		// Returns null when the label is missing or is the last text.
		return i < 0 || i + 1 >= t.size() ? null : t.get(i + 1);
	}

	@Test
	public void checkInWorkSavesMonthAndPickerReadsIt() {
		login("T1001", "teach123", true);
		CheckInWrokActivity a = open(CheckInWrokActivity.class, null);
		ListView list = a.findViewById(R.id.checkin_listview);
		// The current month holds three rows, one of them showing 缺勤天数.
		assertTrue(waitFor(() -> count(list) == 3, 10));
		String shown = texts(list).toString();
		assertTrue(shown, shown.contains("缺勤天数"));
		a.findViewById(R.id.layout_month).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView months = pop.getContentView().findViewById(R.id.week_listview);
		// Zero-based index of today's month, matching the popup's January-first rows.
		int cur = LocalDate.now().getMonthValue() - 1;
		// Picks the next month, wrapping December to January via % 12. That month has no rows, and
		// the pick closes the popup; only the position matters, so the view is null.
		months.performItemClick(null, (cur + 1) % 12, 0);
		assertEquals(0, count(list));
		assertFalse(pop.isShowing());
		months.performItemClick(null, cur, 0);
		assertEquals(3, count(list));
		// Picking the current month again brings back its three rows and the label (cur + 1)月份.
		assertEquals((cur + 1) + "月份", text(a, R.id.tv_month));
	}

	@Test
	public void errorAnswerClosesLoadingDialogs() {
		// A student account gets an error answer here. Each screen must show 暂无数据 and leave no
		// dialog open.
		login("S1401001", "stu123", false);
		open(CheckInfoKaoqHomeActivity.class, null);
		assertTrue(waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertFalse(dialogUp());
		// Clears toasts so the next check sees only the second screen's toast.
		ShadowToast.reset();
		CheckInfoHomeActivity a = open(CheckInfoHomeActivity.class, null);
		// The wait's result is ignored; the assertion on the next line decides.
		waitFor(() -> !dialogUp(), 10);
		assertFalse(dialogUp());
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(a.findViewById(R.id.listview)));
	}

	@Test
	public void attendanceDataSerializesAfterReading() throws Exception {
		KaoqinData d = new KaoqinData("{\"recent\":[],\"lastmonth\":[{\"应出勤(天)\":\"20\"}],\"today\":[]}");
		// Reads the recent list before serializing. The round trip must still bring back last
		// month's value of 20.
		d.getRecent();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new ObjectOutputStream(b).writeObject(d);
		d = (KaoqinData) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
		assertEquals("20", d.getLastMonth().getparams().get("应出勤(天)"));
	}

	@Test
	public void emptyTodayStillListsRecentDays() {
		// This teacher's today list is empty, yet seven recent rows still show and the time stays
		// empty.
		login("T1002", "teach456", true);
		CheckInfoHomeActivity a = open(CheckInfoHomeActivity.class, null);
		assertTrue(waitFor(() -> count(a.findViewById(R.id.listview)) == 7, 10));
		assertEquals("", text(a, R.id.tv_shtime));
	}

	@Test
	public void phoneBookDrillsDownToPerson() {
		login("T1001", "teach123", true);
		SelectDepartmentActivity a = open(SelectDepartmentActivity.class, null);
		ListView top = (ListView) page(a, 0).findViewById(R.id.ListView);
		assertTrue(waitFor(() -> texts(top).contains("计算机学院"), 10));
		// Clicks by the position of the department's label; the view is null because only the
		// position matters.
		top.performItemClick(null, texts(top).indexOf("计算机学院"), 0);
		ListView[] r = new ListView[1];
		// The right-hand list appears after the click and is kept in r, to tell it apart from the
		// one that replaces it.
		assertTrue(waitFor(() -> (r[0] = right(a)) != null && texts(r[0]).contains("张伟"), 10));
		r[0].performItemClick(null, texts(r[0]).indexOf("学院办公室"), 0);
		// Clicking the office row swaps in a new right list holding exactly one person.
		assertTrue(waitFor(() -> right(a) != r[0] && texts(right(a)).equals(Arrays.asList("李娜")), 10));
		right(a).performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		// A person reached from a department is opened with isDn set to true.
		assertTrue(i.getBooleanExtra("isDn", false));
		PersonageDataActvity p = open(PersonageDataActvity.class, i);
		ListView rows = p.findViewById(R.id.listview);
		assertTrue(waitFor(() -> texts(rows).contains("直接领导 : 张伟"), 10));
		assertTrue(texts(rows).containsAll(Arrays.asList("李娜", "办公室 : 教学楼A-502", "用户路径 : 计算机学院/学院办公室")));
		assertTrue(waitFor(() -> ((ImageView) p.findViewById(R.id.me_head)).getDrawable() != null, 10));
		// Row 2's call button dials the office number as a tel: URI.
		rows.getChildAt(2).findViewById(R.id.call).performClick();
		assertEquals("tel:0791-83860002", shadowOf(p).getNextStartedActivity().getDataString());
		// Row 5 is the mail row. It sends SENDTO with a mailto: URI, and the pattern allows one
		// optional space after the colon.
		rows.getChildAt(5).findViewById(R.id.call).performClick();
		i = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertTrue(i.getDataString().matches("mailto: ?lina@nchu.edu.cn"));
		// Row 3 shows no call button.
		assertEquals(View.GONE, rows.getChildAt(3).findViewById(R.id.call).getVisibility());
		p.findViewById(R.id.me_head).performClick();
		Dialog hd = ShadowDialog.getLatestDialog();
		assertTrue(hd instanceof ScanImageView && hd.isShowing());
		// The image dialog's content holds a ViewPager first. The test waits until its first page
		// has a drawable.
		ViewPager big = (ViewPager) ((android.view.ViewGroup) hd.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(waitFor(() -> big.getChildCount() > 0 && ((ImageView) big.getChildAt(0)).getDrawable() != null, 10));
		a.findViewById(R.id.rb_student).performClick();
		ListView stu = (ListView) page(a, 1).findViewById(R.id.ListView);
		// The student radio shows the grade list on page 1 and removes the right pane.
		assertTrue(waitFor(() -> texts(stu).equals(Arrays.asList("2014级", "2015级")) && right(a) == null, 10));
	}

	@Test
	public void drilledDownBookSurvivesRecreation() {
		login("T1001", "teach123", true);
		// Built through a controller so that recreate can be called on it.
		ActivityController<SelectDepartmentActivity> c = Robolectric.buildActivity(SelectDepartmentActivity.class).setup();
		ListView top = (ListView) page(c.get(), 0).findViewById(R.id.ListView);
		assertTrue(waitFor(() -> count(top) > 0, 10));
		top.performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> right(c.get()) != null, 10));
		// Recreating after a drill-down must not finish the activity.
		c.recreate();
		assertFalse(c.get().isFinishing());
	}

	static ListView right(FragmentActivity a) {
		// The right-hand list lives in the fragment with id 16. The result is null when that
		// fragment or its view is absent.
		android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentById(16);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listview_right);
	}

	@Test
	public void searchBoxFindsPersonByName() {
		login("T1001", "teach123", true);
		SelectDepartmentActivity a = open(SelectDepartmentActivity.class, null);
		View box = a.findViewById(R.id.framelayout2);
		EditText et = a.findViewById(R.id.et_sreachname);
		et.setText("不存在");
		// The condition is never true, so this only waits two units before confirming that the
		// result box stays invisible.
		waitFor(() -> false, 2);
		assertEquals(View.INVISIBLE, box.getVisibility());
		et.setText("陈");
		assertTrue(waitFor(() -> box.getVisibility() == View.VISIBLE, 10));
		ListView l = (ListView) ((android.view.ViewGroup) box).getChildAt(0);
		// One character finds exactly one person.
		assertEquals("[陈晨]", texts(l).toString());
		l.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The picked person's account id travels under "uid".
		assertEquals("S1401001", i.getStringExtra("uid"));
		PersonageDataActvity p = open(PersonageDataActvity.class, i);
		ListView rows = p.findViewById(R.id.listview);
		assertTrue(waitFor(() -> texts(rows).contains("辅导员 : 李娜"), 10));
		// the mail row's view reused for the empty office phone
		assertEquals(View.GONE, rows.getAdapter().getView(2, rows.getAdapter().getView(5, null, rows), rows).findViewById(R.id.call).getVisibility());
		et.setText("");
		// Clearing the text hides the box at once, without waiting.
		assertEquals(View.INVISIBLE, box.getVisibility());
	}
}
