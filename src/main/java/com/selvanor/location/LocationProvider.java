/*
 * Wraps a Baidu LocationClient that asks for GPS-enabled fixes in bd09ll coordinates every 5000
 * ms, plus a background thread that posts the stored position to the server. Fixes of type 61, 65
 * or 161 are copied into the application object, forwarded to its OnLocationListener, and set
 * mHasLoc. From then on the thread sends a report every five seconds and keeps the server time
 * from successful replies. The constructor starts the thread; destoryLocation and finalize stop
 * it.
 */
package com.selvanor.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.datacontrolpkg.IDataControl;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;

public class LocationProvider implements BDLocationListener 
{
	private LocationClient locationClient;
	private SystemInfo mApplication;
	/**
	 * Static, so all instances share it; the report thread creates it on its first report.
	 */
	static IDataControl mDataControl = null;
	
	/**
	 * Volatile because these flags are written from other threads and read by the report loop.
	 */
	volatile boolean mRun = true;
	volatile boolean mHasLoc = false;
	Thread mReportThread = new Thread()
	{
		 public void run() 
		 { 
			 // Clearing mRun ends the loop after the current pass; an interrupt cuts the sleep
			 // short, is caught and printed, and the condition is checked again.
			 while(mRun)
			 {
				 if(mHasLoc)
				 {
					 if(mDataControl == null)
					 {
						 mDataControl = DataControlManager.getInstance().createDataControl(mApplication);
					 }
					 // Sends the position stored on mApplication, so one fix is reported again
					 // every pass until a newer one replaces it.
					 WebResult r= mDataControl.getDriverManager().driver_report_position(
							 mApplication.getUserName(), mApplication.getPassword(),
							 mApplication.getLongitude(), mApplication.getLatitude(), mApplication.getCityForLink());
					 // Server time is taken only from a successful report.
					 if(r!=null && r.result == ResultEnum.Success)
					 {
						 mApplication.setSystemTime(r.mSystemTime);
					 }
				 }
				 try {
					Thread.sleep(5*1000);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			 }
		 }
	};
	public LocationProvider(Context context) 
	{
		try
		{
			// The application context must be a SystemInfo; if the cast or client setup fails, the
			// error is printed and the report thread is never started.
			mApplication = (SystemInfo)context.getApplicationContext();
			this.locationClient = new LocationClient(mApplication);
			LocationClientOption option = new LocationClientOption();
			// 设置是否打开gps
			option.setOpenGps(true);
			// 设置坐标类型
			option.setCoorType("bd09ll");
			// 设置定位优先级
			option.setPriority(1);
			// 设置产品线名称
			option.setProdName("tookor");
			// 设置定位间隔
			option.setScanSpan(5000);
			
			// 设置定位参数
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(this);
			mReportThread.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 开启定位
	 */
	public int startLocation() 
	{
		if (this.locationClient.isStarted()) 
		{
			// -1 means the client was already running; otherwise the value comes from
			// requestLocation.
			return -1;
		} 
		else
		{
			this.locationClient.start();
			return this.locationClient.requestLocation();
		}
	}
	/**
	 * 停止定位
	 */
	public void stopLocation() 
	{
		if (this.locationClient.isStarted()) 
		{
			this.locationClient.stop();
		}
	}
	/**
	 * 是否定位
	 * @return 是否已开启定位
	 */
	public boolean isStart() 
	{
		return this.locationClient.isStarted();
	}
	/**
	 * 销毁定位服务
	 */
	public void destoryLocation()
	{
		if (this.locationClient.isStarted()) 
		{
			this.locationClient.stop();
		}
		this.locationClient.unRegisterLocationListener(this);
		// Once the client is null, startLocation, stopLocation and isStart throw
		// NullPointerException, so a destroyed provider cannot be restarted.
		this.locationClient = null;
		mRun = false;
		mReportThread.interrupt();
	}
	
	/**
	 * Also stops the report thread, for a provider dropped without destoryLocation.
	 */
	public void finalize()
	{
		mRun = false;
		mReportThread.interrupt();
	}
	/***
	 * 汇报位置
	 * @param l 定位结果
	 */
	public void reportLocation(BDLocation l)
	{
		double longitude = l.getLongitude();
		double latitude = l.getLatitude();
		
		mApplication.setArea(l.getDistrict()==null ? "未知" : l.getDistrict());
		mApplication.setCity(l.getCity()==null ? "未知" : l.getCity());
		mApplication.setAddress(l.getAddrStr()==null ? "未知" : l.getAddrStr());
		mApplication.setLatitude(latitude);
		mApplication.setLongitude(longitude);
		
		// OnLocationListener is read without a null check, so it must be set before the first
		// accepted fix arrives.
		mApplication.OnLocationListener.onReceiveLocation(l);
		
		// Set after the stores above, so the report thread reads the new values once it sees the
		// flag.
		mHasLoc = true;
	}
	
	@Override
	public void onReceiveLocation(final BDLocation location) 
	{
		switch(location.getLocType())
		{
		// Any other fix type is ignored; falling through into default only breaks.
		case 61:
		case 65:
		case 161:
		{
			reportLocation(location);
		}
		default:
			break;
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {

	}

}
