/*
 * Drives three table screens and the date picker under Robolectric against the test server,
 * reading each table back as strings. Rows are found by walking the window's view tree for
 * ClickRow views, and each row's cells are joined into one string, so a row can be checked by
 * prefix or substring. Date ranges are set through the filter dialog by turning the picker's
 * wheels with the same listener call a scroll makes, counting days back from today. Each screen is
 * opened only once its first rows have arrived, so the asserts start from a loaded table.
 */
package com.selvanor.kzdriver.views.driverrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.TestServer;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.views.ClickRow;
import com.selvanor.kzdriver.views.datepicker.MyDataPicker;
import com.selvanor.kzdriver.views.rechargeonline.RechargeOnlineActivity;
import com.selvanor.kzdriver.views.systemnotice.SystemNoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableJobsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.login("1001", "123456");
	}

	/**
	 * Builds the screen through its full lifecycle and awaits its first rows, because the table
	 * fills from a server reply rather than during setup.
	 */
	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		T activity = Robolectric.buildActivity(screen).setup().get();
		TestServer.await(() -> rows(activity).size() > 0);
		return activity;
	}

	/** The table's rows, top to bottom. */
	private static List<View> rowViews(Activity activity) {
		List<View> rows = new ArrayList<>();
		// Walks from the decor view in depth-first order, which is top to bottom for a vertical
		// table.
		findRows(activity.getWindow().getDecorView(), rows);
		return rows;
	}

	private static void findRows(View v, List<View> out) {
		// A ClickRow is taken whole and not searched further, any other view group is searched
		// child by child, and all other views are ignored.
		if (v instanceof ClickRow) out.add(v);
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findRows(((ViewGroup) v).getChildAt(i), out);
	}

	/** The cell texts of the table's rows, a row's cells joined with "|". */
	private static List<String> rows(Activity activity) {
		List<String> rows = new ArrayList<>();
		for (View v : rowViews(activity)) {
			StringBuilder row = new StringBuilder();
			// Each cell must be a TextView. The separator follows every cell, so a row whose first
			// cell is 10011 begins with "10011|", and that prefix cannot match 100112.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) row.append(((TextView) ((ViewGroup) v).getChildAt(i)).getText()).append('|');
			rows.add(row.toString());
		}
		return rows;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Turns a picker's wheel (0 year, 1 month, 2 day) as a user's scroll does. */
	private static void turn(MyDataPicker picker, int wheel, int value) {
		// The wheel is the picker's child at that index. setValue alone fires no change listener,
		// so the picker's own onValueChange is called with the old and new values.
		NumberPicker np = (NumberPicker) picker.getChildAt(wheel);
		int old = np.getValue();
		np.setValue(value);
		picker.onValueChange(np, old, value);
	}

	private static void pick(MyDataPicker picker, Calendar day) {
		turn(picker, 0, day.get(Calendar.YEAR));
		// Calendar months count from zero while the month wheel counts from 1, so January is
		// turned to 1.
		turn(picker, 1, day.get(Calendar.MONTH) + 1);
		turn(picker, 2, day.get(Calendar.DAY_OF_MONTH));
	}

	private static Calendar daysAgo(int days) {
		// Counts back from the current moment, so the picked days move with the run date:
		// daysAgo(2) on the tenth gives the eighth.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -days);
		return day;
	}

	private static void waitForPage(Activity a, String page) throws Exception {
		// Page replies arrive asynchronously, and the page label is what shows that the new page
		// is on screen.
		TestServer.await(() -> page.equals(text(a, R.id.table_current_page_tv)));
	}

	@Test
	public void theRecordTablePagesNarrowsByDateRefusesAReversedRangeAndOpensARowsOrder() throws Exception {
		DriverRecordActivity records = open(DriverRecordActivity.class);
		assertEquals("第1/2页", text(records, R.id.table_current_page_tv));
		assertEquals(10, rows(records).size());
		assertTrue(text(records, R.id.driver_record_order_count_tv).endsWith("120"));
		records.findViewById(R.id.table_next_page_btn).performClick();
		waitForPage(records, "第2/2页");
		assertTrue(rows(records).get(0).startsWith("10011|"));
		records.findViewById(R.id.table_last_page_btn).performClick();
		waitForPage(records, "第1/2页");
		records.findViewById(R.id.table_next_page_btn).performClick();
		waitForPage(records, "第2/2页");

		// a page tap before the pick's rows arrive pages from the pick, not the old range
		records.findViewById(R.id.table_pick).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner status = (Spinner) dialog.findViewById(R.id.data_pick_spinner);
		// Status entry 4 narrows the table to two orders.
		status.setSelection(4);
		dialog.findViewById(R.id.date_pick_confirm_btn).performClick();
		records.findViewById(R.id.table_last_page_btn).performClick();
		// Waits a second and then awaits "1 of 1". Only the filtered result has that label,
		// because the old range had two pages.
		Thread.sleep(1000);
		waitForPage(records, "第1/1页");
		assertEquals(2, rows(records).size());
		assertTrue(rows(records).get(0).startsWith("10003|") && rows(records).get(1).startsWith("10009|"));

		records.findViewById(R.id.table_pick).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// The dialog reopens with the last confirmed status still selected.
		assertEquals(4, ((Spinner) dialog.findViewById(R.id.data_pick_spinner)).getSelectedItemPosition());
		((Spinner) dialog.findViewById(R.id.data_pick_spinner)).setSelection(0);
		MyDataPicker from = (MyDataPicker) dialog.findViewById(R.id.date_pick_from_dp);
		MyDataPicker to = (MyDataPicker) dialog.findViewById(R.id.date_pick_to_dp);
		// Yesterday to the day before is a start after the end, so it is refused with a toast and
		// the dialog stays open.
		pick(from, daysAgo(1));
		pick(to, daysAgo(2));
		dialog.findViewById(R.id.date_pick_confirm_btn).performClick();
		assertEquals("起始日期大于结束日期！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// A start on the same day as the end is valid, and this one-day range holds one order.
		pick(from, daysAgo(2));
		dialog.findViewById(R.id.date_pick_confirm_btn).performClick();
		TestServer.await(() -> rows(records).size() == 1);
		assertEquals("第1/1页", text(records, R.id.table_current_page_tv));
		assertTrue(rows(records).get(0).startsWith("10012|"));

		// Tapping a row opens that order's detail dialog, filled with the row's order number.
		rowViews(records).get(0).performClick();
		Dialog order = ShadowDialog.getLatestDialog();
		assertTrue(order instanceof OrderShowDialog);
		assertEquals("单号：10012", ((TextView) order.findViewById(R.id.task_order_order_number_tv)).getText().toString());
		order.findViewById(R.id.task_order_shut_down_iv).performClick();
		assertFalse(order.isShowing());

		records.findViewById(R.id.table_pick).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// A range nine to ten days back holds no records, so the screen answers with a toast
		// instead of rows.
		pick((MyDataPicker) dialog.findViewById(R.id.date_pick_from_dp), daysAgo(10));
		pick((MyDataPicker) dialog.findViewById(R.id.date_pick_to_dp), daysAgo(9));
		// Clears the toast record so the await below fires only on a toast raised by this pick.
		ShadowToast.reset();
		dialog.findViewById(R.id.date_pick_confirm_btn).performClick();
		TestServer.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticesShowNewOnesRedRebuildOnABroadcastAndLeavingClearsTheFlag() throws Exception {
		// The first row's second cell holds the notice text, drawn in red while the notice is new.
		SystemNoticeActivity notices = open(SystemNoticeActivity.class);
		assertEquals(2, rows(notices).size());
		assertTrue(rows(notices).get(0).contains("今晚系统升级"));
		TextView content = firstRowCell(notices, 1);
		assertEquals(0xFFFF0000, content.getCurrentTextColor());

		// Sets the has-new flag and sends the broadcast the screen listens for. The rebuild makes
		// new cells, so the await compares against the old cell object and also requires two rows.
		GetPreference.saveSysNoticeHasNew(notices, true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("new_system_notice"));
		TestServer.await(() -> firstRowCell(notices, 1) != content && rows(notices).size() == 2);
		assertEquals(0xFF000000, firstRowCell(notices, 1).getCurrentTextColor());

		// Leaving through the top-left button clears the stored has-new flag.
		notices.findViewById(R.id.top_letf_btn).performClick();
		assertFalse(GetPreference.hasNew(notices));
	}

	private static TextView firstRowCell(Activity a, int cell) {
		List<View> rows = rowViews(a);
		// Returns null while the table has no rows, so it can be polled during a rebuild without
		// throwing.
		return rows.isEmpty() ? null : (TextView) ((ViewGroup) rows.get(0)).getChildAt(cell);
	}

	@Test
	public void theBillsTableShowsTheLastDayAndWidensByDate() throws Exception {
		// By default the bills table covers the last day, which holds one entry of -10.00.
		RechargeOnlineActivity bills = open(RechargeOnlineActivity.class);
		assertEquals(1, rows(bills).size());
		assertTrue(rows(bills).get(0).contains("-10.00"));
		bills.findViewById(R.id.table_pick).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Moving the start to three days back brings three entries, all on one page.
		pick((MyDataPicker) dialog.findViewById(R.id.date_pick_from_dp), daysAgo(3));
		dialog.findViewById(R.id.date_pick_confirm_btn).performClick();
		TestServer.await(() -> rows(bills).size() == 3);
		assertEquals(3, rows(bills).size());
		assertEquals("第1/1页", text(bills, R.id.table_current_page_tv));
	}

	@Test
	public void theDatePickerKeepsMonthsOneToTwelveAndDaysToTheMonthWithLeapYears() {
		// Built without a screen. initView sets the lowest year, and initDate sets the date and a
		// listener that records each change as year-month-day.
		MyDataPicker picker = new MyDataPicker(RuntimeEnvironment.getApplication(), null);
		picker.initView(1900, 1, 1, RuntimeEnvironment.getApplication());
		List<String> changes = new ArrayList<>();
		picker.initDate(2023, 1, 31, (view, year, month, day) -> changes.add(year + "-" + month + "-" + day));
		NumberPicker days = (NumberPicker) picker.getChildAt(2);
		assertEquals(31, days.getMaxValue());
		// Turning January 31 to February clamps the day to 28 in 2023 and shrinks the day wheel to
		// 28.
		turn(picker, 1, 2);
		assertEquals(28, days.getMaxValue());
		assertEquals(2, picker.getMonth());
		assertEquals(28, picker.getDate());
		// 2024 is a leap year, so February gains a 29th day, but the chosen day stays 28.
		turn(picker, 0, 2024);
		assertEquals(29, days.getMaxValue());
		// April has 30 days. The listener saw one change per turn, each carrying the clamped day.
		turn(picker, 1, 4);
		assertEquals(30, days.getMaxValue());
		assertEquals(List.of("2023-2-28", "2024-2-28", "2024-4-28"), changes);
	}
}
