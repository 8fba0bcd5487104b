/*
 * Runs a driver's order flow against the test server: receiving a waiting order, accepting,
 * ignoring, cancelling, timing out, driving with wait and mileage charges, and reporting. Each
 * test resets the orders, logs in and opens the task screen. A new order reaches the screen
 * through one direct poll of the order-query thread. The app object holds the driver status,
 * current order and charge state that the screens share, and tests read it alongside the server's
 * order table. Fare rules are also checked apart from the screens, by shifting the default time
 * zone and setting wait time and mileage directly.
 */
package com.selvanor.kzdriver.views.taskstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.TestServer;
import com.selvanor.kzdriver.service.MessageQueryService;
import com.selvanor.kzdriver.service.OrderNoticeQueryThread;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TimeZone;

import kzserver.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	private DispatchServer server;
	private SystemInfo app;
	private TaskStatusActivity screen;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		app = (SystemInfo) RuntimeEnvironment.getApplication();
		// Gives every media source a length of 1000 ms and no preparation delay, so any sound the
		// screens play can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Orders return to their starting state, so each test begins with order 20001 waiting.
		TestServer.resetOrders();
		TestServer.login("1001", "123456");
		screen = Robolectric.buildActivity(TaskStatusActivity.class).setup().get();
	}

	private Map<String, String> order(String id) {
		return server.find("order", "OrderId", id);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last shown dialog that holds the view. */
	private static android.view.View inDialog(int id) {
		idle();
		android.view.View found = null;
		// Runs pending main-thread work first, then keeps the last shown dialog that holds the id,
		// since older dialogs may still hold a view with the same id.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(id) != null) found = d.findViewById(id);
		return found;
	}

	private void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** On duty, then one poll of the service's thread brings the next waiting order to the screen. */
	private void onDutyWithANewOrder() throws Exception {
		// A driver in status 3 must finish the current order first. The await then holds until the
		// server lists driver 1001 with status 0.
		if (app.getDriverStatus() == 3) screen.findViewById(R.id.task_status_finish_order_btn).performClick();
		TestServer.await(() -> "0".equals(server.find("driver", "UserName", "1001").get("Status")));
		pollForANewOrder();
	}

	/** One poll of the service's thread for a waiting order, until the screen offers it. */
	private void pollForANewOrder() throws Exception {
		// Builds the service without creating it and makes one poll call on a new query thread,
		// with a handler on the test's thread, instead of starting the thread.
		new OrderNoticeQueryThread(Robolectric.buildService(MessageQueryService.class).get(), new Handler())
				.getOrderWhenDriverIsIdleAndOrderIsCancel();
		TestServer.await(() -> screen.findViewById(R.id.task_status_accept_order) != null);
	}

	private void accept() throws Exception {
		screen.findViewById(R.id.task_status_accept_order).performClick();
		// The order counts as accepted once the screen shows the running button.
		TestServer.await(() -> screen.findViewById(R.id.task_running_btn) != null);
	}

	private void fix(double latitude, long time) throws Exception {
		// Each location first advances the main looper clock by a second, so successive locations
		// are spaced in time as well as by their own stamps.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(113.3229);
		fix.setTime(time);
		// Stamped with the current elapsed realtime, then delivered through the shadow location
		// manager, after which the queued work is run.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void goingOnDutyBringsTheWaitingOrderAndAcceptingItShowsTheAcceptedView() throws Exception {
		onDutyWithANewOrder();
		assertEquals("20001", app.getCurrentOrderInfo().getOrderId());
		assertTrue(screen.findViewById(R.id.task_order_pad).isShown());
		assertEquals("单号：20001", text(screen, R.id.task_order_order_number_tv));
		accept();
		assertEquals("2", order("20001").get("OrderStatus"));
		assertEquals(2, app.getDriverStatus());
		assertEquals("陈先生 , 天河城", text(screen, R.id.address_textview));

		OrderInfo saved = app.getCurrentOrderInfo();
		// Saving the current order, then the same object with id 29999 twice, leaves 20001
		// readable under its own id with its id unchanged.
		app.saveOrderInfo(saved);
		saved.setmOrderId("29999");
		app.saveOrderInfo(saved);
		app.saveOrderInfo(saved);
		assertEquals("20001", app.readOrderInfoById("20001").getOrderId());
	}

	@Test
	public void ignoringRejectsTheOrderAndTheDriverCancelsAnAcceptedOneWithAReason() throws Exception {
		onDutyWithANewOrder();
		screen.findViewById(R.id.task_status_ignore_order).performClick();
		// Ignoring asks for confirmation in a dialog. The order then goes to status 4 on the
		// server, and the screen returns to waiting.
		inDialog(R.id.confirm_dialog_sure_btn).performClick();
		TestServer.await(() -> screen.findViewById(R.id.task_status_ignore_order) == null);
		assertEquals("4", order("20001").get("OrderStatus"));
		assertNotNull(screen.findViewById(R.id.wait_new_order_linearlayout));

		// The next poll brings order 20002, which is accepted and then cancelled with a reason.
		pollForANewOrder();
		accept();
		screen.findViewById(R.id.task_cancel_btn).performClick();
		yes();
		inDialog(R.id.driver_calcel_order_commit_btn).performClick();
		// An empty reason is refused with a toast.
		assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
		EditText reason = (EditText) inDialog(R.id.driver_cancel_order_desc_et);
		reason.setText("客户联系不上，电话一直打不通，等了很久也没有回复，只好取消这个订单了");
		// The reason field keeps only 30 characters of a longer text.
		assertEquals(30, reason.length());
		reason.setText("客户联系不上");
		inDialog(R.id.driver_calcel_order_commit_btn).performClick();
		TestServer.await(() -> screen.findViewById(R.id.wait_new_order_linearlayout) != null);
		assertEquals("7", order("20002").get("OrderStatus"));
		assertEquals("客户联系不上", order("20002").get("DriverCancelReason"));
	}

	@Test
	public void aCustomerCancelOrATimeoutFromThePollerTakesTheScreenBackToWaiting() throws Exception {
		for (String event : new String[] { "customer_cancle_task", "TASK_TIME_OUT" }) {
			onDutyWithANewOrder();
			// Sets the current order to status 6 for the customer cancel and 3 for the timeout
			// before sending the matching broadcast. Either way, the offer disappears and the
			// waiting view returns.
			app.getCurrentOrderInfo().setOrderStaus(event.startsWith("c") ? 6 : 3);
			app.sendBroadcast(new Intent(event));
			idle();
			assertNull(event, screen.findViewById(R.id.task_status_accept_order));
			assertNotNull(event, screen.findViewById(R.id.wait_new_order_linearlayout));
		}
	}

	@Test
	public void anOrderRunsWithWaitStartAndMileageChargesAndIsReported() throws Exception {
		onDutyWithANewOrder();
		accept();
		screen.findViewById(R.id.task_running_btn).performClick();
		yes();
		TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// Confirming the start makes the task screen start the running activity, which is built
		// here from that recorded intent.
		TaskRunningActivity running = Robolectric.buildActivity(TaskRunningActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("等  待", text(running, R.id.order_status_wait));
		assertEquals("开  车", text(running, R.id.order_status_complete));

		running.findViewById(R.id.order_status_wait).performClick();
		// Runs the charge timer task five times by hand instead of waiting real time. The
		// wait-time field then shows 2.
		for (int i = 0; i < 5; i++) app.getChargeClass().mTimerTask.run();
		idle();
		assertEquals("2", text(running, R.id.waittime_long_textview));
		running.findViewById(R.id.order_status_wait).performClick();

		long t = System.currentTimeMillis();
		// A first location at the start point, then 23 more, each 0.01 degree of latitude further
		// north and one minute later.
		fix(23.1325, t);
		running.findViewById(R.id.order_status_complete).performClick();
		yes();
		for (int k = 1; k <= 23; k++) fix(23.1325 + 0.01 * k, t + 60000L * k);
		assertEquals(24.4, app.getChargeClass().getMileage(), 0.1);
		int start = app.getChargeClass().getStartCharge();
		// The fare is the start charge plus 40 for this drive.
		assertEquals("" + (start + 40), text(running, R.id.driver_charge_textview));
		running.finish();
		// A new running screen, rebuilt from the app's stored state, shows the same mileage and
		// the finish label.
		running = Robolectric.buildActivity(TaskRunningActivity.class).setup().get();
		assertEquals("24.4", text(running, R.id.driver_speed_textview));
		assertEquals("完  成", text(running, R.id.order_status_complete));

		// Feeds the final position to the app's location listener before the drive is finished.
		app.OnLocationListener.onReceiveLocation(new BDLocation(23.1325 + 0.01 * 23, 113.3229, 61));
		running.findViewById(R.id.order_status_complete).performClick();
		yes();
		Intent finish = shadowOf(running).getNextStartedActivity();
		TaskFinishInfoActivity info = Robolectric.buildActivity(TaskFinishInfoActivity.class, finish).setup().get();
		assertEquals((start + 40) + "元", text(info, R.id.all_charge_textview));
		info.findViewById(R.id.submit_order_info_button).performClick();
		yes();
		TaskReportActivity report = Robolectric.buildActivity(TaskReportActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		// The report form opens with the order's end address filled in, and a card lookup fills
		// the usable score.
		assertEquals("白云机场", text(report, R.id.order_report_report_list_child_item_endaddress));
		((EditText) report.findViewById(R.id.order_report_report_list_child_item_vipcardno)).setText("13900000001");
		report.findViewById(R.id.query_vipusescore).performClick();
		TestServer.await(() -> "200".equals(text(report, R.id.usescord_textview)));
		((EditText) report.findViewById(R.id.order_report_report_list_child_item_calltime)).setText("20:30");
		int before = server.reports.size();
		while (shadowOf(report).getNextStartedActivity() != null) ;
		report.findViewById(R.id.order_report_report_list_child_item_commit_btn).performClick();
		// Commit first shows a confirm dialog repeating the entered call time, and confirming it
		// sends the report.
		assertTrue(inDialog(R.id.order_report_report_confirm_dialog_commit_btn).isShown());
		assertEquals("20:30", ((TextView) inDialog(R.id.order_report_report_list_child_item_calltime)).getText().toString());
		inDialog(R.id.order_report_report_confirm_dialog_commit_btn).performClick();
		TestServer.await(() -> server.reports.size() > before && report.isFinishing());
		assertEquals(TaskStatusActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		// The last report received carries this order, the fare and the card number, and the
		// driver is back to status 0.
		Map<String, String> sent = server.reports.get(server.reports.size() - 1);
		assertEquals("20001", sent.get("OrderId"));
		assertEquals("" + (start + 40), sent.get("RealCharge"));
		assertEquals("13900000001", sent.get("VIPCardNo"));
		assertEquals(0, app.getDriverStatus());
	}

	@Test
	public void theReportFormWithNoStoredOrderSaysSoOnCommit() {
		// Built with no intent and no current order. Filled fields still end in a toast that the
		// order is missing.
		TaskReportActivity report = Robolectric.buildActivity(TaskReportActivity.class).setup().get();
		for (int id : new int[] { R.id.order_report_report_list_child_item_distance, R.id.order_report_report_list_child_item_driving_charge,
				R.id.order_report_report_list_child_item_real_charge, R.id.order_report_report_list_child_item_wait_charge })
			((EditText) report.findViewById(id)).setText("10");
		report.findViewById(R.id.order_report_report_list_child_item_commit_btn).performClick();
		assertEquals("订单信息不存在！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFareRulesChargeByHourWaitStepAndMileageStep() throws Exception {
		android.text.format.Time now = new android.text.format.Time("UTC");
		now.setToNow();
		int utcHour = now.hour;
		int[][] startByHour = { { 8, 38 }, { 22, 58 }, { 23, 78 }, { 3, 98 } };
		try {
			for (int[] band : startByHour) {
				// Chooses a whole-hour offset in -12..11 that puts local time at the band's hour.
				// Etc/GMT zone names invert the sign, so the name takes -offset. At 10:00 UTC,
				// band 22 gives floorMod(24, 24) - 12 = -12, so the zone is Etc/GMT+12 (UTC-12)
				// and local time is 22:00. Band 8 gives floorMod(10, 24) - 12 = -2, so the zone is
				// Etc/GMT+2 and local time is 8:00.
				int offset = Math.floorMod(band[0] - utcHour + 12, 24) - 12;
				TimeZone.setDefault(TimeZone.getTimeZone(String.format("Etc/GMT%+d", -offset)));
				ChargeClass charge = new ChargeClass(0, 0, 0, 0, 0);
				// The start charge follows the default zone's hour at the time of the call: 38 at
				// 8, 58 at 22, 78 at 23 and 98 at 3.
				charge.setStartCharge();
				assertEquals("hour " + band[0], band[1], charge.getStartCharge());
			}
		} finally {
			// Restores UTC as the default zone even when an assertion fails.
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		}

		// Wait seconds against wait charge: nothing up to 30 minutes, 20 from 31 to 60 minutes,
		// and 40 at 61.
		int[][] waitSecondsToCharge = { { 30 * 60, 0 }, { 31 * 60, 20 }, { 60 * 60, 20 }, { 61 * 60, 40 } };
		for (int[] wait : waitSecondsToCharge) {
			ChargeClass charge = new ChargeClass(0, 0, 0, 0, 0);
			charge.setWaitTime(wait[0]);
			assertEquals("wait " + wait[0], wait[1], charge.getWaitCharge());
		}

		onDutyWithANewOrder();
		accept();
		TaskRunningActivity running = Robolectric.buildActivity(TaskRunningActivity.class).setup().get();
		// Mileage against the fare shown, with the other charge inputs zero: 0 at 10 km, 40 at 25
		// and 30 km, and 60 at 30.5 km.
		double[][] kmToCharge = { { 10, 0 }, { 25, 40 }, { 30, 40 }, { 30.5, 60 } };
		for (double[] km : kmToCharge) {
			app.initChargeClass(0, 0, 0, 0, 0);
			app.getChargeClass().initMileage();
			app.getChargeClass().setMileage(km[0]);
			// After message 4 on the running screen's handler and an idle, the fare field is read
			// back as an integer.
			running.mHandler.sendEmptyMessage(4);
			idle();
			assertEquals("km " + km[0], (int) km[1], Integer.parseInt(text(running, R.id.driver_charge_textview)));
		}
	}

	@Test
	public void theReportShowsTheServersErrorsAndRefusesAnEmptyField() throws Exception {
		onDutyWithANewOrder();
		accept();
		TaskReportActivity report = Robolectric.buildActivity(TaskReportActivity.class).setup().get();
		EditText card = (EditText) report.findViewById(R.id.order_report_report_list_child_item_vipcardno);
		card.setText("13900000009");
		report.findViewById(R.id.query_vipusescore).performClick();
		// A number with no bound card gets the server's message as a toast.
		TestServer.await(() -> "该手机号码暂未绑定会员卡".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号码暂未绑定会员卡", ShadowToast.getTextOfLatestToast());

		card.setText("13900000001");
		report.findViewById(R.id.query_vipusescore).performClick();
		TestServer.await(() -> "200".equals(text(report, R.id.usescord_textview)));
		((EditText) report.findViewById(R.id.order_report_report_list_child_item_usescore)).setText("20");
		((EditText) report.findViewById(R.id.order_report_report_list_child_item_driving_charge)).setText("98");
		// Lowering the card's score to 10, below the 20 entered, makes the server refuse the
		// report with a titled alert. The score is set back to 200 afterwards.
		server.find("vip", "Telphone", "13900000001").put("Score", "10");
		report.findViewById(R.id.order_report_report_list_child_item_commit_btn).performClick();
		inDialog(R.id.order_report_report_confirm_dialog_commit_btn).performClick();
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "报单提交失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("报单提交失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		server.find("vip", "Telphone", "13900000001").put("Score", "200");

		((EditText) report.findViewById(R.id.order_report_report_list_child_item_driving_charge)).setText("");
		// An empty driving charge is refused with a toast.
		report.findViewById(R.id.order_report_report_list_child_item_commit_btn).performClick();
		assertEquals("代驾费不能为空!", ShadowToast.getTextOfLatestToast());
	}
}
