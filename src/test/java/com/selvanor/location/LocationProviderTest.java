/*
 * Runs under Robolectric to check that destoryLocation makes the provider's mReportThread end
 * within two seconds.
 */
package com.selvanor.location;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

	@Test
	public void destroyingTheProviderStopsItsPositionReports() throws Exception {
		LocationProvider provider = new LocationProvider(RuntimeEnvironment.getApplication());
		provider.destoryLocation();
		// join gives up after 2000 ms rather than hanging, which leaves the verdict to the
		// assertion below.
		provider.mReportThread.join(2000);
		assertFalse(provider.mReportThread.isAlive());
	}
}
