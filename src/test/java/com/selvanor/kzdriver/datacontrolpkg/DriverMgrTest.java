/*
 * Calls the driver manager's login directly against the in-process server. It checks that a good
 * login, a wrong password and a driver whose stored binding was blanked each come back with their
 * own result code.
 */
package com.selvanor.kzdriver.datacontrolpkg;

import static org.junit.Assert.assertEquals;

import com.selvanor.kzdriver.TestServer;
import com.selvanor.kzdriver.trans.result.driver.DriverInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DriverMgrTest {

	@Test
	public void loginAgainstTheServerTellsGoodWrongAndUnboundApart() throws Exception {
		// Blanks driver 1002's stored IMEINO in the server table the whole process shares, so the
		// change stays in place for later tests.
		TestServer.get().find("driver", "UserName", "1002").put("IMEINO", "");
		IDriverMgr mgr = DataControlManager.getInstance().createDataControl(RuntimeEnvironment.getApplication()).getDriverManager();
		DriverInfoResult ok = mgr.driver_login("1001", "123456", "000000000000000");
		// A good login gives code 0 and carries the driver record's name back from the server.
		assertEquals(0, ok.result);
		assertEquals("张师傅", ok.getDriverInfo().getDriverName());
		assertEquals(-3, mgr.driver_login("1001", "wrong", "000000000000000").result);
		assertEquals(-24, mgr.driver_login("1002", "123456", "000000000000000").result);
	}
}
