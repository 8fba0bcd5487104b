/*
 * Robolectric tests of the main driver flows against the in-process dispatch server. They cover
 * login outcomes and their dialogs, device binding, the navigator grid and logout, the background
 * query service and auto-login. Each test goes through the real screens and checks both the app's
 * shared SystemInfo state and the server's tables. Server data lives for the whole process, so
 * some tests put back what they change.
 */
package com.selvanor.kzdriver.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.TestServer;
import com.selvanor.kzdriver.service.MessageQueryService;
import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.views.login.LoginActivity;
import com.selvanor.kzdriver.views.navigate.NavigateActivity;
import com.selvanor.kzdriver.views.systemsetup.SystemSetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import kzserver.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
	private DispatchServer server;
	private SystemInfo app;

	@Before
	public void setUp() throws Exception {
		// TestServer starts the server once per process. The application object is the app's own
		// SystemInfo, so login state carries across screens within a test.
		server = TestServer.get();
		app = (SystemInfo) RuntimeEnvironment.getApplication();
	}

	private Intent login(String name, String pwd) throws Exception {
		return TestServer.login(name, pwd);
	}

	@Test
	public void loginReachesTheNavigatorAndAWrongPasswordStays() throws Exception {
		// With a wrong password, login starts no activity, shows the server's error as a toast and
		// leaves the app not logged in.
		assertEquals(null, login("1001", "wrong"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isLogined());

		Intent next = login("1001", "123456");
		assertEquals(NavigateActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(app.isLogined());
		assertEquals("张师傅", app.getDriverInfo().getDriverName());
		// A successful login also starts the message query service.
		assertEquals(MessageQueryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Joins the messages of every AlertDialog shown so far with '|'. That lets a check find one
	 * text among several dialogs.
	 */
	private static String shownAlertsText() {
		StringBuilder text = new StringBuilder();
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d instanceof android.app.AlertDialog) text.append(shadowOf((android.app.AlertDialog) d).getMessage()).append('|');
		return text.toString();
	}

	@Test
	public void aBannedDriverAndABindingOnAnotherDeviceGetTheirDialogs() throws Exception {
		// Driver 1003's server record is expected to keep login on the login screen and to raise a
		// dialog carrying that block message.
		assertEquals(null, login("1003", "123456"));
		TestServer.await(() -> shownAlertsText().contains("多次拒单，暂停接单"));
		assertTrue(shownAlertsText().contains("多次拒单，暂停接单"));
		// Binding 1001 to a different IMEI triggers the binding-failed dialog. The finally block
		// rebinds it to this device's IMEI so later logins as 1001 still work.
		server.find("driver", "UserName", "1001").put("IMEINO", "111111111111111");
		try {
			assertEquals(null, login("1001", "123456"));
			TestServer.await(() -> shownAlertsText().contains("绑定验证失败"));
			assertTrue(shownAlertsText().contains("绑定验证失败"));
		} finally {
			server.find("driver", "UserName", "1001").put("IMEINO", SysSetupUtils.getIMEIString(app));
		}
	}

	@Test
	public void bindingTheDeviceReachesTheNavigator() throws Exception {
		// Logging in as 1002 is expected to open the bind screen rather than the navigator.
		Intent bind = login("1002", "123456");
		assertEquals(BindIMEIActivity.class.getName(), bind.getComponent().getClassName());
		BindIMEIActivity activity = Robolectric.buildActivity(BindIMEIActivity.class, bind).setup().get();
		// An empty check code is refused with a toast before the bind goes anywhere.
		activity.findViewById(R.id.bind_imei_bind_btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.bind_imei_check_code_et)).setText("8888");
		activity.findViewById(R.id.bind_imei_bind_btn).performClick();
		// After a code is entered, the bind must open the navigator, store this device's IMEI on
		// 1002 and load that driver's info into the app.
		TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(NavigateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(SysSetupUtils.getIMEIString(app), server.find("driver", "UserName", "1002").get("IMEINO"));
		assertEquals("李师傅", app.getDriverInfo().getDriverName());
	}

	@Test
	public void aTapOnAGridCellOpensItsScreenAndLogoutClearsTheDriver() throws Exception {
		login("1001", "123456");
		app.setCurrentOrderInfo(null);
		NavigateActivity nav = Robolectric.buildActivity(NavigateActivity.class).setup().get();
		View table = nav.findViewById(R.id.navigator_table);
		View cell = nav.findViewById(R.id.navigator_system_setup);
		// Converts the cell's centre into the table's coordinates by adding every offset up to the
		// table. For example, a 100 by 80 cell at left 10 in a row at top 200 gives (60, 240).
		int x = cell.getWidth() / 2, y = cell.getHeight() / 2;
		for (View v = cell; v != table; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart are sent to the table itself rather than clicking the cell,
		// so the table's own touch handling picks the screen to open.
		table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Intent opened = shadowOf(nav).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(SystemSetupActivity.class.getName(), opened.getComponent().getClassName());

		((Button) nav.findViewById(R.id.top_letf_btn)).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm_dialog_sure_btn).performClick();
		TestServer.await(() -> !app.isLogined());
		assertFalse(app.isLogined());
		assertEquals("3", server.find("driver", "UserName", "1001").get("Status"));
	}

	@Test
	public void theServiceTurnsAWaitingOrderIntoTheCurrentOneAndReportsTheGpsPosition() throws Exception {
		// Starts with every order back at 0, driver 1001 at status 0 and no stored position, so
		// any order or position seen later comes from this run.
		TestServer.resetOrders();
		login("1001", "123456");
		app.setDriverStatus(0);
		app.setCurrentOrderInfo(null);
		server.find("driver", "UserName", "1001").put("Status", "0");
		server.positions.remove("1001");
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// The fix is fed through the shadow location manager. The server is expected to end up
		// with a longitude of "113.3" for 1001.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.1200);
		fix.setLongitude(113.3000);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// Stores LastId 2 in 1001's preferences and adds a copy of notice 2 as notice 3 stamped
		// with the current time. Only the added notice has an id past the stored one.
		app.getSharedPreferences("1001", 0).edit().putInt("LastId", 2).commit();
		java.util.Map<String, String> notice = new java.util.HashMap<>(server.find("notice", "NoticeId", "2"));
		notice.put("NoticeId", "3");
		notice.put("NoticeTime", "" + System.currentTimeMillis());
		server.table("notice").add(notice);
		NavigateActivity nav = Robolectric.buildActivity(NavigateActivity.class).setup().get();
		// Only create is called on the service. The wait then needs the current order, the stored
		// position and the notice broadcast all at once, within the helper's limit.
		ServiceController<MessageQueryService> service = Robolectric.buildService(MessageQueryService.class).create();
		TestServer.await(() -> app.getCurrentOrderInfo() != null && server.positions.containsKey("1001")
				&& "113.3".equals(server.positions.get("1001").get("Longitude"))
				&& shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "new_system_notice".equals(i.getAction())));
		// The waiting order becomes the current one, a countdown broadcast goes out and the
		// navigator shows its notice sign.
		assertEquals("20001", app.getCurrentOrderInfo().getOrderId());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "new_task_count_down_start".equals(i.getAction())));
		assertEquals("113.3", server.positions.get("1001").get("Longitude"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "new_system_notice".equals(i.getAction())));
		assertEquals(View.VISIBLE, nav.findViewById(R.id.navigator_system_notice_notice_sign).getVisibility());
		// Removes the added notice and destroys the service, so neither stays around for later
		// tests.
		server.table("notice").remove(notice);
		service.destroy();
	}

	/** The device's GPS switch: Android 15's Settings.Secure asks the location service, which Robolectric leaves unanswered. */
	@Implements(Settings.Secure.class)
	public static class GpsOn extends ShadowSettings.ShadowSecure {
		/**
		 * Every provider is reported as enabled; this shadow is applied only to the auto-login
		 * test.
		 */
		@Implementation
		protected static boolean isLocationProviderEnabled(ContentResolver resolver, String provider) {
			return true;
		}
	}

	@Test
	@Config(shadows = GpsOn.class)
	public void aTickedAutoLoginLogsInByItselfOnTheNextStart() throws Exception {
		// On the first start, credentials are typed, auto login is ticked and login runs, which
		// stores the choice for the next start.
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) first.findViewById(R.id.login_username)).setText("1001");
		((EditText) first.findViewById(R.id.login_password)).setText("123456");
		((CheckBox) first.findViewById(R.id.login_auto_login)).setChecked(true);
		first.findViewById(R.id.login_login_btn).performClick();
		TestServer.await(() -> shadowOf(first).peekNextStartedActivity() != null);
		// Marks the app logged out and drains the started activities, so the second start is
		// judged on its own.
		app.setLogined(false);
		while (shadowOf(first).getNextStartedActivity() != null) ;

		// A second login screen with nothing typed is expected to log in by itself and open the
		// navigator.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestServer.await(() -> shadowOf(next).peekNextStartedActivity() != null);
		assertEquals(NavigateActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app.isLogined());
	}
}
