/*
 * Tests the driver info screen after logging in as driver 1001 against the in-process server. The
 * checks are that the screen's sections and photo are filled from the server record, and that the
 * email and password dialogs send valid changes and refuse bad input. Each test that changes the
 * shared driver record puts the original value back.
 */
package com.selvanor.kzdriver.views.driverinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.TestServer;
import com.selvanor.kzdriver.views.navigate.NavigateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import kzserver.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class DriverInfoJobsTest {
	private DispatchServer server;
	private DriverInfoActivity screen;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		TestServer.login("1001", "123456");
		screen = Robolectric.buildActivity(DriverInfoActivity.class).setup().get();
		// Setup waits until both background loads have landed: the yearly charge text and a photo
		// bitmap 100 pixels wide. Without this wait the checks would race those loads.
		TestServer.await(() -> text(R.id.driver_info_account_yearcharge_tv).contains("35600")
				&& ((ImageView) screen.findViewById(R.id.driver_info_head_pic_iv)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.driver_info_head_pic_iv)).getDrawable()).getBitmap().getWidth() == 100);
	}

	/**
	 * Reads the shown text of a view on the screen by its id.
	 */
	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theThreeSectionsAndThePhotoAreFilledFromTheServer() {
		assertTrue(text(R.id.driver_info_name_tv).contains("张师傅"));
		assertTrue(text(R.id.driver_info_call_count_tv).contains("120"));
		// The grade pad must gain child views built from the driver's grade.
		assertTrue(((LinearLayout) screen.findViewById(R.id.driver_info_grade_pad_ll)).getChildCount() > 0);
		assertTrue(text(R.id.driver_info_account_balance_tv).contains("560.5"));
		assertTrue(text(R.id.driver_info_account_yesterdaycharge_tv).contains("260"));
		assertTrue(text(R.id.driver_info_account_monthcharge_tv).contains("4200"));
		Bitmap photo = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.driver_info_head_pic_iv)).getDrawable()).getBitmap();
		// The loaded photo has to be 100 by 120 pixels, matching the width the setup waited for.
		assertEquals(120, photo.getHeight());
	}

	@Test
	public void theEmailChangeReachesTheServerAndAMalformedOneIsRefused() throws Exception {
		screen.findViewById(R.id.driver_info_email_reset_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText email = (EditText) dialog.findViewById(R.id.info_reset_new_info_et);
		// A value with no @ and domain is refused with a toast.
		email.setText("zhang");
		dialog.findViewById(R.id.info_reset_sure_btn).performClick();
		assertEquals("您输入的邮箱格式不对！", ShadowToast.getTextOfLatestToast());
		email.setText("zhang2@example.com");
		dialog.findViewById(R.id.info_reset_sure_btn).performClick();
		// Once the server answers, a well-formed address shows on the screen and sits in the
		// server record. The original address is put back afterwards.
		TestServer.await(() -> "zhang2@example.com".equals(text(R.id.driver_info_email_tv)));
		assertEquals("zhang2@example.com", server.find("driver", "UserName", "1001").get("EmailAddress"));
		server.find("driver", "UserName", "1001").put("EmailAddress", "zhang@example.com");
	}

	@Test
	public void thePasswordChangeRefusesAWrongOriginalAndTheNewOneLogsIn() throws Exception {
		Map<String, String> driver = server.find("driver", "UserName", "1001");
		screen.findViewById(R.id.driver_info_password_reset_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password_reset_dialog_origianl_pwd_et)).setText("wrong");
		((EditText) dialog.findViewById(R.id.password_reset_dialog_new_pwd_et)).setText("654321");
		((EditText) dialog.findViewById(R.id.password_reset_dialog_new_again_pwd_et)).setText("654321");
		// A wrong original password gets a failure toast, and the stored password stays unchanged.
		dialog.findViewById(R.id.password_reset_dialog_sure_btn).performClick();
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("修改失败：原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", driver.get("Password"));

		((EditText) dialog.findViewById(R.id.password_reset_dialog_origianl_pwd_et)).setText("123456");
		// The same dialog is retried, now with the correct original password.
		dialog.findViewById(R.id.password_reset_dialog_sure_btn).performClick();
		TestServer.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		try {
			assertEquals("654321", driver.get("Password"));
			// After the change, the old password no longer leaves the login screen (null) and the
			// new one opens the navigator. The finally block restores the password even if an
			// assertion fails.
			assertNull(TestServer.login("1001", "123456"));
			assertEquals(NavigateActivity.class.getName(), TestServer.login("1001", "654321").getComponent().getClassName());
		} finally {
			driver.put("Password", "123456");
		}
	}
}
