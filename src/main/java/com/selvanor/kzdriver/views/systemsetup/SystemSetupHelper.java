/*
 * Groups the four settings sections (location mode, login, message notice, system info) so the
 * activity deals with one object. The constructor builds each section with the same handler and
 * activity. init hands the same root view to each in turn, and the getters let the activity reach
 * their dialogs and progress display.
 */
package com.selvanor.kzdriver.views.systemsetup;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.selvanor.kzdriver.views.ViewHelper;

/**
 * 系统设置帮助类
 * 
 * 
 */
public class SystemSetupHelper extends ViewHelper implements View.OnClickListener {
	private LocationModeHelper locationModeHelper;
	private LoginSetupHelper loginSetupHelper;
	private MessageNoticeHelper messageNoticeHelper;
	private SystemInfoHelper systemInfoHelper;

	public SystemSetupHelper(Handler handler,   Activity context) {
		super(handler, context, true);
		
		// 定位模式设置帮助类
		locationModeHelper = new LocationModeHelper(handler, context);

		// 登录设置帮助类
		loginSetupHelper = new LoginSetupHelper(handler, context);

		// 消息提示
		messageNoticeHelper = new MessageNoticeHelper(handler, context);

		// 系统信息
		systemInfoHelper = new SystemInfoHelper(handler, context);
	}

	@Override
	public void init(View v) {
		locationModeHelper.init(v);
		loginSetupHelper.init(v);
		messageNoticeHelper.init(v);
		systemInfoHelper.init(v);

	}

	@Override
	public void destory() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	public LocationModeHelper getLocationModeHelper() {
		return locationModeHelper;
	}

	public LoginSetupHelper getLoginSetupHelper() {
		return loginSetupHelper;
	}

	public MessageNoticeHelper getMessageNoticeHelper() {
		return messageNoticeHelper;
	}

	/**
	 * The activity calls this for the update dialogs and the download progress.
	 */
	public SystemInfoHelper getsSystemInfoHelper() {
		return systemInfoHelper;
	}

}
