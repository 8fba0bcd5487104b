/*
 * Worker thread that reloads the driver's personal information using the user name and password
 * held in the `SystemInfo` application object. It posts a start message, calls the driver manager,
 * and on success stores the result and driver status back into the application object before
 * posting success. On failure it posts a message with the result code, or `ResultEnum.Error` when
 * there was no response, plus the password used.
 */
package com.selvanor.kzdriver.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.selvanor.kzdriver.datacontrolpkg.IDataControl;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.driver.DriverInfoResult;

public class DrivingInfoReadThread extends Thread {
	private SystemInfo mApplication;
	private Handler handler;
	private IDataControl dataControl;

	public DrivingInfoReadThread(Handler handler, Activity context, IDataControl dataControl) {
		this.handler = handler;
		this.dataControl = dataControl;
		// The activity's application must be a `SystemInfo`, otherwise this cast throws.
		this.mApplication = (SystemInfo) context.getApplication();
	}

	@Override
	public void run() {
		// Sent before the blocking network call so the handler can show progress first.
		handler.sendEmptyMessage(ViewHelper.DRIVING_INFO_READ_START);

		String name = mApplication.getUserName();
		String pwd = mApplication.getPassword();
		DriverInfoResult result = dataControl.getDriverManager().driver_personal_information(name, pwd);
		if (result != null && result.result == ResultEnum.Success) {
			mApplication.setDriverInfoResult(result);
			mApplication.setDriverStatus(result.getDriverInfo().getStatus());
			handler.sendEmptyMessage(ViewHelper.DRIVING_INFO_READ_SUCCESS);
		} else {
			Message msg = new Message();
			msg.what = ViewHelper.DRIVING_INFO_READ_FAILED;
			if (result != null) {
				msg.arg1 = result.result;
			} else {
				msg.arg1 = ResultEnum.Error;
			}
			// The failure message also carries the password that was sent, in `obj`.
			msg.obj = pwd;
			handler.sendMessage(msg);
		}
	}
}
