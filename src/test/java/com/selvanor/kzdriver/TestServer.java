package com.selvanor.kzdriver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import kzserver.DispatchServer;

/** The dispatch server replacement, started once in-process on a free port, with the setting pointing at it. */
public class TestServer {
	private static DispatchServer server;

	public static synchronized DispatchServer get() throws Exception {
		if (server == null) {
			server = new DispatchServer(Path.of("stubs/server/seed.txt"));
			server.base = "http://127.0.0.1:" + server.start(0);
			System.setProperty("kzdriver.server", server.base);
		}
		return server;
	}

	/** Runs the main looper until the condition holds (background threads post to it), at most 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
