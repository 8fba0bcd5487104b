/*
 * Checks that a bell or a notification tone that fails to load leaves the application's shared
 * media player free, so the next attempt with loadable media really plays.
 */
package com.selvanor.kzdriver.systempkg;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BellTest {

	private static void sounds(boolean load) {
		// With a null MediaInfo, Robolectric's player treats the source as unloadable. The
		// non-null one describes a 1000 ms clip with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> load ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
	}

	@Test
	public void aBellOrToneThatFailsToLoadLeavesTheNextOneFreeToPlay() throws Exception {
		SystemInfo app = (SystemInfo) RuntimeEnvironment.getApplication();
		sounds(false);
		app.tryBellOneTime();
		sounds(true);
		app.tryBellOneTime();
		assertTrue(app.mMediaPlayer.isPlaying());
		// Stops the bell so the notification half starts with the player idle.
		app.stopBell();

		sounds(false);
		app.tryNotification();
		sounds(true);
		app.tryNotification();
		assertTrue(app.mMediaPlayer.isPlaying());
	}
}
