/*
 * Exercises the order-report screen, which holds two expandable lists fed by the test server: call
 * records, each turned into an order or cancelled, and orders awaiting a report. Setup logs in,
 * opens the screen and awaits both adapters. A call record is handled in a second form started for
 * a result. The helpers build that form from the recorded intent, commit it, and pass its result
 * code back to the list screen. Each step is checked against the server's tables as well as the
 * lists' group counts.
 */
package com.selvanor.kzdriver.views.orderreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kzserver.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class OrderReportJobsTest {
	private DispatchServer server;
	private OrderReportActivity screen;

	@Before
	public void setUp() throws Exception {
		// The server whose tables the asserts read and count.
		server = TestServer.get();
		TestServer.login("1001", "123456");
		screen = Robolectric.buildActivity(OrderReportActivity.class).setup().get();
		TestServer.await(() -> list(R.id.order_report_report_elv).getExpandableListAdapter() != null
				&& list(R.id.order_report_cancle_elv).getExpandableListAdapter() != null);
	}

	private ExpandableListView list(int id) {
		ExpandableListView list = (ExpandableListView) screen.findViewById(id);
		// Measured and laid out at a fixed 480 by 800 before use, since a list view has no child
		// views to tap until it has been laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private void tapCall(int position) {
		ExpandableListView calls = list(R.id.order_report_cancle_elv);
		// Clicks the group at that position through the list's own click handling, passing its
		// view and id. This selects the record the buttons act on.
		calls.performItemClick(calls.getChildAt(position), position, calls.getItemIdAtPosition(position));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the form the tapped button starts, lets it commit, and hands its result back to the list. */
	private CancleCallRecordActivity form(int button) {
		screen.findViewById(button).performClick();
		// The form is built from the intent the list started for a result, so it gets the extras
		// the list put there.
		Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CancleCallRecordActivity.class, started).setup().get();
	}

	private void commit(CancleCallRecordActivity form, int button) throws Exception {
		form.findViewById(button).performClick();
		// Awaits the form finishing on its own after the server replies, then delivers the form's
		// result code to the list through the recorded start.
		TestServer.await(form::isFinishing);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, shadowOf(form).getResultCode(), null);
	}

	@Test
	public void callRecordsAreListedTurnedIntoAnOrderOrCancelledWithAReason() throws Exception {
		int calls = server.table("call").size();
		// The list shows one group per call record on the server.
		assertEquals(calls, list(R.id.order_report_cancle_elv).getExpandableListAdapter().getGroupCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.report_cancle_order_tip).getVisibility());
		screen.findViewById(R.id.order_report_cancle_cancle_order_btn).performClick();
		// Pressing cancel with nothing selected only shows a toast.
		assertEquals("请选择要销除的记录", ShadowToast.getTextOfLatestToast());

		tapCall(0);
		// With a record selected, Back is consumed and asks for confirmation. The dialog is
		// dismissed so the screen stays open.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("放弃本次操作？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		String first = server.table("call").get(0).get("Id");
		CancleCallRecordActivity create = form(R.id.order_report_cancle_create_order_btn);
		// Create mode is passed as 0, together with the selected record's id.
		assertEquals(0, create.getIntent().getIntExtra("CreateOrCancle", -1));
		assertEquals(first, create.getIntent().getStringExtra("IDs"));
		type(create, R.id.order_report_cancle_list_child_item_driving_charge, "59");
		type(create, R.id.order_report_cancle_list_child_item_wait_charge, "0");
		type(create, R.id.order_report_cancle_item_real_charge, "59");
		type(create, R.id.order_report_cancle_list_child_item_distance, "8");
		commit(create, R.id.order_report_cancle_list_child_item_commit_btn);
		// Committing removes the record from the server table, and the list then has one group
		// fewer.
		assertNull(server.find("call", "Id", first));
		TestServer.await(() -> list(R.id.order_report_cancle_elv).getExpandableListAdapter().getGroupCount() == calls - 1);
		assertEquals(calls - 1, list(R.id.order_report_cancle_elv).getExpandableListAdapter().getGroupCount());

		String second = server.table("call").get(0).get("Id");
		tapCall(0);
		CancleCallRecordActivity cancel = form(R.id.order_report_cancle_cancle_order_btn);
		// An empty reason is refused with a toast.
		cancel.findViewById(R.id.order_report_cancle_list_child_item_cancle_btn).performClick();
		assertEquals("请输入销单原因", ShadowToast.getTextOfLatestToast());
		type(cancel, R.id.order_report_cancle_list_child_item_cancle_reason_et, "客户打错电话");
		commit(cancel, R.id.order_report_cancle_list_child_item_cancle_btn);
		assertNull(server.find("call", "Id", second));
		TestServer.await(() -> list(R.id.order_report_cancle_elv).getExpandableListAdapter().getGroupCount() == calls - 2);
		assertEquals(calls - 2, list(R.id.order_report_cancle_elv).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void anOrderThatNeedsAReportIsListedAndReported() throws Exception {
		ExpandableListView orders = list(R.id.order_report_report_elv);
		assertEquals(1, orders.getExpandableListAdapter().getGroupCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.report_report_order_tip).getVisibility());
		// Expanding the only order shows its report form as child view 1 of the list. Back then
		// asks before leaving.
		orders.expandGroup(0);
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("放弃本次操作？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertFalse(screen.isFinishing());
		View form = list(R.id.order_report_report_elv).getChildAt(1);
		((EditText) form.findViewById(R.id.order_report_report_list_child_item_driving_charge)).setText("69");
		((EditText) form.findViewById(R.id.order_report_report_list_child_item_wait_charge)).setText("0");
		((EditText) form.findViewById(R.id.order_report_report_list_child_item_real_charge)).setText("69");
		((EditText) form.findViewById(R.id.order_report_report_list_child_item_distance)).setText("12");
		form.findViewById(R.id.order_report_report_list_child_item_commit_btn).performClick();
		// A successful report removes the order from the list and stores the entered charge on the
		// server's record for order 10002.
		TestServer.await(() -> orders.getExpandableListAdapter().getGroupCount() == 0);
		assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("69", server.find("record", "OrderId", "10002").get("ServiceCharge"));
	}
}
