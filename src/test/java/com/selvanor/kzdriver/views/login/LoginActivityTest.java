/*
 * Robolectric checks of the login screen: after setup, the title, the login button and both
 * checkboxes show their labels, and the ScreenSize helper reports the display in pixels.
 */
package com.selvanor.kzdriver.views.login;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.ScreenSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void opensWithItsLoginForm() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("登录", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
		assertEquals("登录", ((Button) activity.findViewById(R.id.login_login_btn)).getText().toString());
		assertEquals("记住密码", ((CheckBox) activity.findViewById(R.id.login_remember_pwd)).getText().toString());
		assertEquals("自动登录", ((CheckBox) activity.findViewById(R.id.login_auto_login)).getText().toString());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void theScreenSizeIsTakenInPixels() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The hdpi qualifier sets a density above 1, so pixel sizes differ from dp sizes.
		// getHeightWidth is compared with the height.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ScreenSize.getWidth());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, ScreenSize.getHeightWidth());
	}
}
