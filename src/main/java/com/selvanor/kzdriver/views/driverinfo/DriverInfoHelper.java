/*
 * Groups the account, basic and driving sections of the page, passing the same handler and
 * activity to each. It forwards init, initData and destory to all three, in that order. Once the
 * sections have bound their views, init starts a DrivingInfoReadThread; its success message leads
 * the activity to call initData.
 */
package com.selvanor.kzdriver.views.driverinfo;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.selvanor.kzdriver.views.DrivingInfoReadThread;
import com.selvanor.kzdriver.views.ViewHelper;

public class DriverInfoHelper extends ViewHelper{
	
	private AccountInfoHelper accountInfoHelper;
	private BasicInfoHelper basicInfoHelper;
	private DrivingInfoHelper drivingInfoHelper;
	private DrivingInfoReadThread drivingInfoReadThread;
	
	public DriverInfoHelper(Handler handler, Activity context){
		super(handler, context, true);
		accountInfoHelper = new AccountInfoHelper(handler, context);
		basicInfoHelper = new BasicInfoHelper(handler, context);
		drivingInfoHelper = new DrivingInfoHelper(handler, context);
	}

	@Override
	public void init(View v) {
		accountInfoHelper.init(v);
		basicInfoHelper.init(v);
		drivingInfoHelper.init(v);
		//初始化数据显示
		driverInfoUpdate();
	}
	
	public void driverInfoUpdate(){
		// Each call starts a fresh read thread and replaces the stored reference; earlier threads
		// are not stopped here.
		drivingInfoReadThread = new DrivingInfoReadThread(handler, context, dataControl);
		drivingInfoReadThread.start();
	}
	
	public void initData(){
		accountInfoHelper.initData();
		basicInfoHelper.initData();
		drivingInfoHelper.initData();
	}

	@Override
	public void destory() {
		accountInfoHelper.destory();
		basicInfoHelper.destory();
		drivingInfoHelper.destory();
	}
	
	public AccountInfoHelper getAccountInfoHelper() {
		return accountInfoHelper;
	}

	public BasicInfoHelper getBasicInfoHelper() {
		return basicInfoHelper;
	}

	public DrivingInfoHelper getDrivingInfoHelper() {
		return drivingInfoHelper;
	}


}
