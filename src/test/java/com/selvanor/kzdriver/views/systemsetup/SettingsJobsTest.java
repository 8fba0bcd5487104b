/*
 * Covers the settings screen and the jobs around it: checkbox preferences, the update check with
 * its download and install prompt, the navigator's background check, the dial and SMS intents of
 * two other screens, and the crash log. Setup marks external storage as mounted and keeps the
 * server's version row for the driver package, so tests can change what the server reports.
 * Robolectric records a started service without running it, so the test builds and creates the
 * update service itself after the tap. Alerts are read from the latest AlertDialog shadow.
 */
package com.selvanor.kzdriver.views.systemsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.TestServer;
import com.selvanor.kzdriver.service.AppUpdateService;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.views.ShowSetupDailogActivity;
import com.selvanor.kzdriver.views.driverinstructment.DriverInstructmentActivity;
import com.selvanor.kzdriver.views.invateandshare.InvateShareActivity;
import com.selvanor.kzdriver.views.navigate.NavigateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private SystemSetupActivity screen;
	private Map<String, String> version;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestServer.login("1001", "123456");
		version = TestServer.get().find("version", "pname", "driver");
		screen = Robolectric.buildActivity(SystemSetupActivity.class).setup().get();
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Empty when no alert has been shown yet, so awaits can poll it before any alert appears.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work, so whatever the positive button posted has happened
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on 检查新版本, with the service it starts. */
	private ServiceController<AppUpdateService> checkForUpdate() {
		screen.findViewById(R.id.system_setup_check_new_version_btn).performClick();
		return Robolectric.buildService(AppUpdateService.class).create();
	}

	@Test
	public void theCheckboxesWriteTheirSettingsAndVibrateOnce() {
		assertEquals("版本：2.0", ((TextView) screen.findViewById(R.id.system_setup_version_tv)).getText().toString());
		CheckBox autoLogin = (CheckBox) screen.findViewById(R.id.system_setup_auto_login_cb);
		boolean before = GetPreference.isLoginAutomatic(screen);
		autoLogin.performClick();
		assertEquals(!before, GetPreference.isLoginAutomatic(screen));

		CheckBox vibrate = (CheckBox) screen.findViewById(R.id.system_setup_shock_cb);
		// Starting unchecked makes the click turn vibration on, which must set the device
		// vibrating.
		vibrate.setChecked(false);
		vibrate.performClick();
		assertTrue(shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		screen.findViewById(R.id.system_setup_start_gps_cb).performClick();
		// The GPS box opens the system location settings.
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void aManualCheckDownloadsTheNewVersionAndOffersTheInstallOrSaysWhyNot() throws Exception {
		ServiceController<AppUpdateService> service = checkForUpdate();
		TestServer.await(() -> alert().startsWith("发现新版"));
		assertEquals("发现新版2.1，要下载吗？", alert());
		while (shadowOf(screen).getNextStartedActivity() != null) ;
		answerYes();
		TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent offer = shadowOf(screen).getNextStartedActivity();
		service.destroy();
		// The offer carries the downloaded file's path, under the app's external files directory,
		// and the file holds 40960 bytes.
		assertEquals(40960, new File(offer.getStringExtra("ApkPath")).length());
		assertTrue(offer.getStringExtra("ApkPath").startsWith(screen.getExternalFilesDir(null).getPath()));
		Activity install = Robolectric.buildActivity(ShowSetupDailogActivity.class, offer).setup().get();
		assertEquals("新版本下载完成，要安装吗？", alert());
		answerYes();
		// Answering yes starts a view intent for the package file.
		Intent view = shadowOf(install).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.android.package-archive", view.getType());

		// A size of 0 in the version row makes the download fail, and the alert says so with no
		// notification left behind.
		version.put("size", "0");
		service = checkForUpdate();
		TestServer.await(() -> alert().startsWith("发现新版"));
		answerYes();
		TestServer.await(() -> alert().equals("新版本下载失败！"));
		assertEquals("新版本下载失败！", alert());
		assertEquals(0, shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		service.destroy();
		version.remove("size");

		// A server version of 20 makes the check report the app as current. The finally block
		// restores 21 even when an assertion fails.
		version.put("pversion", "20");
		try {
			service = checkForUpdate();
			TestServer.await(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
			service.destroy();
		} finally {
			version.put("pversion", "21");
		}
	}

	@Test
	public void theNavigatorsBackgroundCheckAsksAboutTheNewVersion() throws Exception {
		Activity navigator = Robolectric.buildActivity(NavigateActivity.class).setup().get();
		while (shadowOf(navigator).getNextStartedActivity() != null) ;
		ServiceController<AppUpdateService> service = Robolectric.buildService(AppUpdateService.class).create();
		TestServer.await(() -> shadowOf(navigator).peekNextStartedActivity() != null);
		Intent ask = shadowOf(navigator).getNextStartedActivity();
		// The background check asks through ShowSetupDailogActivity. Building it shows the
		// question, and yes leads to a download whose path is offered.
		assertEquals(ShowSetupDailogActivity.class.getName(), ask.getComponent().getClassName());
		Robolectric.buildActivity(ShowSetupDailogActivity.class, ask).setup();
		assertEquals("有新版本:2.1,要更新吗？", alert());
		answerYes();
		TestServer.await(() -> shadowOf(navigator).peekNextStartedActivity() != null);
		assertTrue(shadowOf(navigator).getNextStartedActivity().hasExtra("ApkPath"));
		service.destroy();
	}

	@Test
	public void theFeePageDialsAndTheInviteOpensTheSmsComposer() {
		Activity fee = Robolectric.buildActivity(DriverInstructmentActivity.class).setup().get();
		fee.findViewById(R.id.driver_instructment_free_call_tv).performClick();
		Intent dial = shadowOf(fee).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());

		Activity invite = Robolectric.buildActivity(InvateShareActivity.class).setup().get();
		invite.findViewById(R.id.invate_share_send_invate_btn).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		// The SMS body is the invite text shown on the screen.
		assertEquals(((TextView) invite.findViewById(R.id.invite_share_content_et)).getText().toString(), sms.getStringExtra("sms_body"));
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
		File log = new File(Environment.getExternalStorageDirectory(), "log.txt");
		log.delete();
		// Calls the installed default handler directly with a new thread. The log, deleted first,
		// must begin with the exception's message.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(), new IllegalStateException("crashed here"));
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").startsWith("crashed here"));
	}
}
