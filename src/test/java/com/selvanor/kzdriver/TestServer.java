package com.selvanor.kzdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selvanor.kzdriver.views.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import kzserver.DispatchServer;

/** The dispatch server replacement, started once in-process on a free port, with the setting pointing at it. */
public class TestServer {
	/**
	 * One server per JVM is shared by every test. Tests that change its rows must put them back
	 * themselves.
	 */
	private static DispatchServer server;

	public static synchronized DispatchServer get() throws Exception {
		if (server == null) {
			server = new DispatchServer(Path.of("stubs/server/seed.txt"));
			// Port 0 asks for any free port. The value returned is the port actually bound, and
			// the base URL is built from it.
			server.base = "http://127.0.0.1:" + server.start(0);
			System.setProperty("kzdriver.server", server.base);
		}
		return server;
	}

	/** Runs the main looper until the condition holds (background threads post to it), at most 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give the 10 s cap. On timeout it returns silently, so callers assert
		// afterwards.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Idling the main looper runs what background threads posted, such as runOnUiThread
			// callbacks.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Types the name and password into the login screen and taps login; returns the screen it opens (null when it stays). */
	public static Intent login(String name, String pwd) throws Exception {
		get();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		// The old toast and already started screens are cleared, so the wait below only sees what
		// this click causes.
		ShadowToast.reset();
		while (shadowOf(login).getNextStartedActivity() != null) ;
		login.findViewById(R.id.login_login_btn).performClick();
		// Either a new screen or a toast ends the wait. A dialog alone does not, so that case
		// waits the full 10 s and returns null.
		await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Puts every order back to assigning (0) and driver 1001 off duty, as the seed has them. */
	public static void resetOrders() throws Exception {
		for (java.util.Map<String, String> order : get().table("order")) order.put("OrderStatus", "0");
		get().find("driver", "UserName", "1001").put("Status", "3");
	}
}
