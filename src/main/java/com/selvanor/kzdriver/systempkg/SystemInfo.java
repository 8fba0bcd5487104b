/*
 * Holds the app-wide state of the driver client as its Application object: the logged-in driver,
 * the current order, the fare counter, location values and notice data. Screens and services reach
 * all of it through the static getApplication casts and plain getters and setters. Location
 * callbacks arrive through OnLocationListener and OnGpsStatusListener, which stamp the last fix
 * time and forward to whichever listener pair registerGpsStatusListener last stored. Order and
 * fare persistence goes through short-lived DatabaseHelper instances, one per call. A single
 * MediaPlayer slot plays either the new-order sound or the system notification sound, and stopBell
 * frees it on completion, timeout or termination.
 */
package com.selvanor.kzdriver.systempkg;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.GpsStatus;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.database.DatabaseHelper;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.Sex;
import com.selvanor.kzdriver.trans.result.driver.BillInfoResult;
import com.selvanor.kzdriver.trans.result.driver.DriverInfoResult;
import com.selvanor.kzdriver.trans.result.driver.DrivingRecordResult;
import com.selvanor.kzdriver.trans.result.driver.NoticeResult;
import com.selvanor.kzdriver.trans.result.info.DriverInfo;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.views.taskstatus.ChargeClass;
import com.log.logcatcher.LogCatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SystemInfo extends Application{

	/**
	 * Set in onCreate; getSDPath, getUserHeadImage, getContext and isLoginAuto read it, so they
	 * need onCreate to have run first.
	 */
	private static SystemInfo instance = null;
	
	/**
	 * Indices into gServerAddress and gUpdateAddress: each constant picks the entry at that
	 * position, e.g. RELEASE = 1 picks the second entry of both arrays.
	 */
	static int TEST = 0;
	static int RELEASE = 1;
	static int DEBUG = 2;
	static int local = 3;
	
	/**
	 * Selects the backend entry when the kzdriver.server system property is absent; when that
	 * property is set it overrides this choice.
	 */
	static int SERVERADDRESS = RELEASE;
	
	
	/**
	 * 60 × 1000 = 60000 milliseconds, i.e. one minute.
	 */
	public static final int NO_GPS_TIME_LIMIT = 60 * 1000;
	
	/**
	 * Downstream listeners stored by registerGpsStatusListener; while null, events are only
	 * recorded here and not forwarded.
	 */
	GpsStatus.Listener mGpsStatusListener =  null;
	BDLocationListener mLocationListener = null;
	/**
	 * Handed to the location client; every fix stamps mLastGpsTime, even when no downstream
	 * listener is registered.
	 */
	public BDLocationListener OnLocationListener = new BDLocationListener(){
		
		@Override
		public void onReceiveLocation(BDLocation arg0) {
			mLastGpsTime = System.currentTimeMillis();
			// getCaptureGps returns true in every case, so forwarding depends only on a listener
			// being registered.
			if(null != mLocationListener && getCaptureGps()) {
					mLocationListener.onReceiveLocation(arg0);
			}
		}
		
		@Override
		public void onReceivePoi(BDLocation arg0) {}
	};
	
	public GpsStatus.Listener OnGpsStatusListener = new  GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {    
	        // Locks on the application so registerGpsStatusListener cannot swap the listener pair
	        // in the middle of a dispatch.
	        synchronized (SystemInfo.this) {     
		        switch (event) { 
	
		        case GpsStatus.GPS_EVENT_STARTED:
		        	// nothing to do
					break;
		        case GpsStatus.GPS_EVENT_STOPPED:
		        	// nothing to do
		            break;
		        // The first fix also counts as a fresh GPS time and sets mCaptureGps.
		        case GpsStatus.GPS_EVENT_FIRST_FIX:
		        	mLastGpsTime = System.currentTimeMillis();
					mCaptureGps = true;
		            break;
		        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
		        	// nothing to do
		            break;
		        default:
		        }
		        // Every event, including the ones ignored above, is passed on.
		        if(null != mGpsStatusListener) {
		        	mGpsStatusListener.onGpsStatusChanged(event);
		        }
	        }
	      }
	};	
		
	boolean mCaptureGps = false;
	long mLastGpsTime = 0;
	public boolean getCaptureGps() {
		return true;
	}

	/**车费管理类*/
	ChargeClass mChargeClass;
	
	/**
	 * Creates the fare counter only when none exists, so the arguments are ignored if one is
	 * already present. It then reads the saved order from the database and, when that order has a
	 * start charge above zero, overwrites the counter's charges, wait time and mileage with the
	 * stored values, so running totals come back from storage.
	 */
	public void initChargeClass(int sCharge,int mCharge,int wCharge,float cCharge,double milage){
		if(mChargeClass==null){
        mChargeClass=new ChargeClass(sCharge,mCharge,wCharge,cCharge,milage);
		}
		OrderInfo orderInfo = readOrderInfo();
		// A null result (no saved order, or a failed read) or a start charge of zero leaves the
		// counter as it was.
		if(orderInfo != null && orderInfo.getStartCharge() > 0) {
					
			
			mChargeClass.setStartCharge(orderInfo.getStartCharge());
			mChargeClass.setMileageCharge(orderInfo.getDrivingCharge());
			mChargeClass.setWaitCharge(orderInfo.getWaitCharge());
			mChargeClass.setWaitTime(orderInfo.getWaitTime());
			// setMileage runs after initMileage, so the stored mileage is the last value written
			// to the counter.
			mChargeClass.initMileage();
			mChargeClass.setMileage(orderInfo.getDrivingMileage());
		}

	}
	
	/**
	 * Drops the counter; the next getChargeClass builds a fresh one with every value zero, and the
	 * next initChargeClass builds one from its arguments.
	 */
	public  void setChargeClass(){
		mChargeClass=null;
	}
	
	public ChargeClass getChargeClass(){
		if(mChargeClass ==null){
			mChargeClass = new ChargeClass(0,0,0,0,0);
		}
		return mChargeClass;
	}
	/**
	 * Replaces both downstream listeners together under the same lock the GPS status callback
	 * holds; passing nulls detaches them.
	 */
	public void registerGpsStatusListener(GpsStatus.Listener listener, BDLocationListener locListener) {
		synchronized (SystemInfo.this) {     
			mGpsStatusListener = listener;	
			mLocationListener = locListener;
		}
	}
	
	/**
	 * Each overload casts the process Application to this class; the cast throws
	 * ClassCastException if the application is of another type.
	 */
	public static SystemInfo getApplication(Application app)  
	{  
		return (SystemInfo)app;  
	}  
	
	public static SystemInfo getApplication(Service  ser)  
	{  
		return (SystemInfo)ser.getApplication();  
	}
	
	public static SystemInfo getApplication(Activity act)  
	{  
		return (SystemInfo)act.getApplication();  
	}
	
	private DriverInfo mDriverInfo;
	public void setDriverInfo(DriverInfo info){
		mDriverInfo = info;
		
	}
	
	public DriverInfo getDriverInfo(){
		return mDriverInfo;
	}
	
    MediaPlayer mMediaPlayer;
    /**
     * Plays the bundled neworder.mp3 asset once. The shared mMediaPlayer slot acts as a busy flag:
     * while a sound occupies it the call does nothing. On any setup failure the half-built player
     * is released and the slot cleared so a later call can retry; on normal completion stopBell
     * frees the slot.
     */
    public void tryBellOneTime() throws FileNotFoundException {
    	
    	synchronized(this) {
    		if(mMediaPlayer == null) {
			    mMediaPlayer = new MediaPlayer();
			    
			    try {  
			    	AssetManager asm = getAssets();
			    	AssetFileDescriptor afd = asm.openFd("neworder.mp3");
			    	// The asset can sit inside the packaged archive, so the start offset and
			    	// length restrict playback to its bytes; the descriptor may be closed once the
			    	// data source is set.
			    	mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());  
			    	afd.close();
			    	mMediaPlayer.prepare();  
			    	mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							stopBell();
						}
					});
			      } catch (Exception e) {
			      	e.printStackTrace();
			      	mMediaPlayer.release();
			      	mMediaPlayer = null;
			      	return;
			      }  
			      mMediaPlayer.start();
    		}
    	}
    }
    
    /**
     * Starts the bell and schedules mRunnable to stop it after mills milliseconds, cutting long
     * sounds short. new Handler() binds to the calling thread's Looper, so this must run on a
     * thread that has one, such as the main thread. The delayed stop is posted even when the bell
     * was already busy, so it then stops whichever sound holds the slot at that moment.
     */
    public void tryBellOneTime(int mills) throws FileNotFoundException {
    	tryBellOneTime();
    	new Handler().postDelayed(mRunnable, mills);
    }
    
    /**
     * Same flow as tryBellOneTime but with the system's default notification sound; it shares the
     * single player slot, so it is skipped while the bell plays and the bell is skipped while it
     * plays.
     */
    public void tryNotification() {
    	synchronized(this) {
    		if(mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();

				Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				try {
					mMediaPlayer.setDataSource(this, ringtoneUri);
					mMediaPlayer.prepare();
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							stopBell();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mMediaPlayer.release();
					mMediaPlayer = null;
					return;
				}
				mMediaPlayer.start();
			}
    	}
    }

    @Override  
    public void onTerminate() {  
      super.onTerminate();  	 
      stopBell();
    }  
    
    public long lastbytes = 0;
    
    /**
     * Posted by tryBellOneTime(int) to stop the sound once the delay expires.
     */
    public Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			stopBell();
		}
	};
	

    /**
     * Stops and releases the player and clears the slot under the same lock as the play methods;
     * with an empty slot it does nothing, so the overlapping calls from completion, timeout and
     * termination are harmless.
     */
    public void stopBell() {
    	
    	synchronized(this) {
	    	if(mMediaPlayer != null) {
		    	try {		    		
		    		mMediaPlayer.stop();
		    		mMediaPlayer.release();
		    		mMediaPlayer = null;
		    	}
		    	catch(Exception e) {
		    		e.printStackTrace();
		    	}
	    	}
    	}
    }
    
    @Override  
    public void onCreate() {  
    	// instance is assigned first so the crash handler and every later helper find it set; the
    	// crash handler then replaces the default for every thread in the process, and the map SDK
    	// is initialised with the application context.
    	super.onCreate();  
    	instance = this;
    	Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    	
    	SDKInitializer.initialize(this);
    }
    
	boolean networkValid = true;
    public void setNetworkValid(boolean b){
    	networkValid = b;
    }
    
    public boolean getNetworkValid(){
    	return networkValid;
    }
    
    public void setHeadBitmap(Bitmap bitmap){
    	headPic = bitmap;
    }
    
    public Bitmap getHeadBitmap(){
    	return headPic;
    }
    
	/**
	 * Ensures dir exists as a directory: a plain file at that path is deleted first, then mkdirs
	 * creates the directory and any missing parents.
	 */
	public void CreateDir(String dir){ 
		File f = new File(dir); 
		if(!f.exists()){ 
			f.mkdirs(); 
		} else { 
			if (f.isFile()) {
				f.delete();
			}
			f.mkdirs(); 
		} 
	}

    /*
	 * 设置录音存放目录
	 */
	public File creatVoiceFile(Activity activity){
			File file = null;
            try {
                    // Files go under <storage>/tuke/cache/data/files; createTempFile inserts a
                    // generated part between the prefix and suffix and creates a new file, so
                    // repeated recordings get distinct files.
                    File fpath = new File(getTookerCacheDir() + "/" + "data" + "/" + "files" + "/");
                    fpath.mkdirs();
                    file = File.createTempFile("recording", ".pcm", fpath);
            } catch (IOException e) {
            	// 创建失败时返回null
            }
            // null when the directory or file could not be created, so callers must check before
            // writing.
            return file;
	}    
    /**
     * Prefers mounted external storage; otherwise falls back to the app's private files directory,
     * reached through the static instance.
     */
    public String getSDPath(){      
    	boolean sdCardExist = Environment.getExternalStorageState().equals(      
    	Environment.MEDIA_MOUNTED);   //判断sd卡是否存在      
    	return sdCardExist ? Environment.getExternalStorageDirectory().toString() : instance.getFilesDir().toString();   
    }     
    
    /**
     * Each call re-runs CreateDir, so the directory is recreated if it was removed meanwhile; the
     * temp and cache getters build on this one, giving <storage>/tuke/temp and
     * <storage>/tuke/cache.
     */
    public String getTookerDataDir() {
    	CreateDir(getSDPath() + "/" + "tuke");
    	return getSDPath() + "/" + "tuke";
    }
    
    public String getTookerTempDir() {
    	CreateDir(getTookerDataDir() + "/" + "temp");
    	return getTookerDataDir() + "/" + "temp";
    }
    
    public String getTookerCacheDir() {
    	CreateDir(getTookerDataDir() + "/" + "cache");
    	return getTookerDataDir() + "/" + "cache";
    }
    
    
	/**
	 * -1 until a status is set; clear() resets it to DriverStatus.idle.
	 */
	private int driverStatus = -1;
	public void setDriverStatus(int drivetStatus){
		this.driverStatus = drivetStatus;
	}
	
	public int getDriverStatus(){
		return driverStatus;
	}
	    
    //登录状态
    private boolean isLogined ;
	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	public boolean isLogined() {
		return isLogined;
	}
	
	/**
	 * volatile so a notice replaced on one thread is seen by readers on others; it becomes null
	 * after clear().
	 */
	private volatile NoticeResult noticeResult = new NoticeResult();
	public void setNoticeResult(NoticeResult noticeResult){
		this.noticeResult = noticeResult;
	}

	public NoticeResult getNoticeResult(){
		if(noticeResult != null){
			return noticeResult;
		}else{
			return null;
		}
	}
	private String mUserName = "";
	private String mPassword = "";
	private String mSignature = "";
	// 头像和性别
	private int mGender;
	private int mAccountStatus;
	private Bitmap mHeadImage;
	private Bitmap headPic;
	
	private String mAddress = "";
	private String mCurrentSystemUseScore1 = "";
	private String mCurrentSystemUseScore2 = "";
	private String mCurrentSystemUseScore3 = "";
	private String mCurrentSystemUseScore4 = "";
	
	/**
	 * Picks one of the four stored scores by the local hour of time: 7:00 to 21:59 gives score1,
	 * 22:xx score2, 23:xx score3, and 0:00 to 6:59 score4. For example, a time at 22:30 yields
	 * mCurrentSystemUseScore2 and one at 05:10 yields mCurrentSystemUseScore4.
	 */
	public String getSystemUseScore(long time){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		return (hour >= 7 && hour < 22) ?  
				mCurrentSystemUseScore1 :
					hour == 22 ? mCurrentSystemUseScore2 :
						hour == 23 ? mCurrentSystemUseScore3 : mCurrentSystemUseScore4;
	}

	
	/**
	 * Argument order matches the hour bands read by getSystemUseScore; all four start as empty
	 * strings.
	 */
	public void setSystemUseScore(String score1,String score2,String score3,String score4){
		
		mCurrentSystemUseScore1 = score1;
		mCurrentSystemUseScore2 = score2;
		mCurrentSystemUseScore3 = score3;
		mCurrentSystemUseScore4 = score4;
	}
	/**
	 * Offline until setRunMode changes it; clear() leaves it as it is.
	 */
	private RunMode mRunMode = RunMode.Offline;
	private BillInfoResult  billInfoResult = new BillInfoResult();

	
	
	/**
	 * Groups a server address with its control, media and voice ports; only the address can change
	 * after construction. As a non-static inner class it needs an enclosing SystemInfo instance to
	 * be created.
	 */
	public class ServerInfo {
		String mAddr;
		int mControlPort;
		int mMediaPort;
		int mVoicePort;
		
		public ServerInfo(String addr, int control, int media, int voice) {
			mAddr = addr;
			mControlPort = control;
			mMediaPort = media;
			mVoicePort = voice;
		}
		
		public String getServerAddr() { return mAddr; }
		public int getControlPort() { return mControlPort; }
		public int getMediaPort() { return mMediaPort; }
		public int getVoicePort() { return mVoicePort; }
		
		public void setServerAddr(String addr) { mAddr = addr; }
	}
	
	/**
	 * Writes the counter's mileage, wait time and charges under the current order's id. Both
	 * currentOrderInfo and mChargeClass must be set; if either is null the resulting exception is
	 * caught and printed and nothing is saved.
	 */
	public void saveMileageAndCharge() {
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			databaseHelper.saveCurrentOrderMileage(currentOrderInfo.getOrderId(),mChargeClass.getMileage() ,mChargeClass.getWaitTime() ,mChargeClass.getWaitCharge(),mChargeClass.getMileageCharge(),mChargeClass.getStartCharge());
			databaseHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Stores the latest position and timestamp against the current order's id; with no current
	 * order the exception is caught and nothing is written.
	 */
	public void updateCurrentPoint(double lon, double lat, long time)  {
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			databaseHelper.updateCurrentPoint(lon, lat, currentOrderInfo.getOrderId(), time);
			databaseHelper.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public enum RunMode{
		Online,
		Offline
	}

	private Bitmap linkRemoteHeadPic;
	private String city;
	private String area;
	/**
	 * Both start at zero and afterwards keep their last non-zero value, because the setters ignore
	 * an exact 0.
	 */
	private double longitude = 0.000000;
	private double latitude = 0.000000;
	/**
	 * Gates getGpsTime; clear() sets it false and queryIsAllowLocation reloads it from
	 * preferences.
	 */
	private boolean allowLocation = true;
	/**
	 * volatile, and also read and written under the application lock by its accessor pair and by
	 * clear().
	 */
	private volatile OrderInfo currentOrderInfo;
	private DrivingRecordResult drivingRecordResult=new DrivingRecordResult();
	public int messageCounter=0;
	
	public Bitmap getLinkRemoteHeadPic(){
		return linkRemoteHeadPic;
	}
	
	public synchronized void setLinkRemoteHeadPic(Bitmap linkRemoteHeadPic){
		this.linkRemoteHeadPic = linkRemoteHeadPic;
	}

	public void setRunMode(RunMode rm) {
		mRunMode = rm;
	}
	
	public void setAddress(String address) {
		mAddress = address;
	}
	
	public String getAddress() {
		return mAddress;
	}
	
	public String getArea(){
		return area;
	}
	
	public void setArea(String area) {
		this.area = area;
	}
	
	public void setGender(int gender) {
		mGender = gender;		
	}
	
	public int getGender() {
		return mGender;
	}
	
	public void setAccountStauts(int status) {
		mAccountStatus = status;		
	}
	
	public int getAccountStauts() {
		return mAccountStatus;
	}

	/**
	 * A null signature falls back to the current user name; getSignature applies the same fallback
	 * when reading.
	 */
	public void setSignature(String signature) {	
		if(signature == null)
			mSignature = mUserName;
		else
			mSignature = signature;
	}
	
	public String getSignature() {
		return mSignature == null ? mUserName : mSignature;
	}

	public boolean isRunInBackstage;
	public void setRunInBackstage(boolean runInBackstage) {
		this.isRunInBackstage = runInBackstage;
	}
	public boolean isRunInBackstage() {
		return isRunInBackstage;
	}


	public RunMode getRunMode() {
		return mRunMode;
	}

	public void setUserHeadImage(Bitmap headImage){
		mHeadImage = headImage;
	}
	
	public void setBillInfoResult(BillInfoResult billInfoResult){
		this.billInfoResult = billInfoResult;
	}
	
	public BillInfoResult getbBillInfoResult(){
		return billInfoResult;
	}
	
	/**
	 * With no stored image, decodes a fresh default bitmap from resources on every call: the male
	 * avatar when mGender equals Sex.male, the other one for any other value, including -1 after
	 * clear().
	 */
	public Bitmap getUserHeadImage() {
		if (mHeadImage == null){	
			return mGender == Sex.male 
					? BitmapFactory.decodeResource(instance.getResources(), R.drawable.nandi_02)
					: BitmapFactory.decodeResource(instance.getResources(), R.drawable.nvdi_01);
		
		}else{
			return mHeadImage;
		}
	
	}
	
	public String getUserName() {
		return mUserName;
	}
	
	/**
	 * Parses the user name as a number; Long.parseLong throws NumberFormatException when it is not
	 * numeric, or is null after clear().
	 */
	public long getUID() {
		return Long.parseLong(mUserName);
	}
	
	public String getPassword() {
		return mPassword;
	}
	
	public void setUserName(Context context, String name) {
		mUserName = name;
	}
	
	public void setPassword(String password) {
		mPassword = password;
	}
	
	
	public String getCityForLink() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
	
	/**
	 * Returns 0 while location use is not allowed, even though setGpsTime keeps the stored time.
	 */
	public long getGpsTime(){
		return allowLocation ? time : 0;
	}
	
	public void setLongitude(double longitude) {
		// An exact 0 is ignored, so a zero reading keeps the previous coordinate.
		if(longitude != 0.000000)
			this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		if(latitude != 0.000000)
			this.latitude = latitude;
	}
	
	
	private long time;
	public void setGpsTime(long time){
		this.time = time;
	}
	
	private DriverInfoResult userInfoResult;
	public void setCurrentOrderInfo(OrderInfo orderInfo) {
		synchronized(this){
			currentOrderInfo = orderInfo;
		}
	}

	public OrderInfo getCurrentOrderInfo() {
		synchronized(this) {
			return currentOrderInfo;
		}
	}
	
	public Context getContext(){
		return instance;
	}
	
	/**
	 * Width of the display in physical pixels as reported through the activity's window manager.
	 */
	public int getScreenWidth(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            int screenWidth = 0;
            
            // 获取屏幕分辨率
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            return screenWidth;
	}
	
	/**
	 * Converts 16 dp to pixels with rounding: density 1.5 gives 16 × 1.5 + 0.5 = 24.5, truncated
	 * to 24; density 2.0 gives 32.5, truncated to 32.
	 */
	public int getWidth(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            float density = 0;
            int screenWidth = 0;
            
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;
            screenWidth = (int)(16 * density + 0.5f);
            return screenWidth;
	}
	
	public int getScreenHeight(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            int screenHeight = 0;
            
            // 获取屏幕分辨率
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
            return screenHeight;
	}

	/**
	 * Reads the display size directly from Display rather than through DisplayMetrics.
	 */
	public int getScreenSizeHeight(Activity activity) {
		
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	public int getScreenSizeWidth(Activity activity) {
		
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}
	
	/**
	 * Each date method builds a new formatter with the default locale and time zone and formats
	 * the device clock, not getSystemTime(); getDate returns only the time of day and getDay only
	 * the date.
	 */
	public String getDateCN() {
		SimpleDateFormat  format = new SimpleDateFormat ("yyyy年MM月dd日  HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}	
	
	public String getDateEN() {
		SimpleDateFormat  format = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}
	public String getDate() {
		SimpleDateFormat  format = new SimpleDateFormat ("HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}

	public String getDay() {
		SimpleDateFormat  format = new SimpleDateFormat ("yyyy-MM-dd");
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Saves the bitmap as a JPEG at quality 50 to <storage>/tempHeadPic/<fileName>.jpg, replacing
	 * the contents of an existing file; a null bitmap does nothing, and I/O errors are only
	 * printed.
	 */
	public void storeInSD(Bitmap bitmap, String fileName) {
		 if (bitmap != null){   
	    		  String path = getSDPath();
	    		  File headFile = new File(path + "/tempHeadPic");
	    		  if(!headFile.exists()) {
	    			  headFile.mkdir();
	    		  }
	    		  File imageFile = new File(headFile, fileName + ".jpg");
				  try {
						imageFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(imageFile);
				 	    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				 	    fos.flush();
				 	    fos.close();   
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		 }
	}
	
	// 未捕获异常时记录日志
	Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Writes the crashing thread's stack trace and the throwable to log.txt in external
			// storage through LogCatcher, only when that storage is mounted; only an IOException
			// from the write is caught. The inner else branch runs only if the storage state
			// changes between the two checks.
			try {
				// 1.将log信息写入到文本
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
						if (sdCardExist) {
							String path;
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								path = Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/log.txt";
							} else {
								path = Environment.getDataDirectory().getAbsolutePath()
										+ "/log.txt";
							}
							
							LogCatcher.catchLog(path, thread.getStackTrace(), ex);
						}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	public static boolean isOffLineCommit1 = false;

	private void setallowLocationInfo(boolean allowLocation){
		this.allowLocation = allowLocation;
	}
	/**
	 * Reloads the permission from preferences, stores it in allowLocation and returns it.
	 */
	public boolean queryIsAllowLocation(){
		
		setallowLocationInfo(GetPreference.isLocationManagerAllow(null));
		return allowLocation;
	}
	
	public boolean isLoginAuto() {
		return GetPreference.isLoginAutomatic(instance);
	}
	
	public boolean needShowDownFaliedDialog;
	public boolean needShowdownDialog;
	public boolean needShowSetupDialog;
	
	private String email;
	public void setEmail(String email){
		this.email = email;
	}
	public String getEmail(){
		return email;
	}
	
	private boolean isEmailVertificated;
	
	public void setEmailVertificated(boolean isEmailVertificated) {
		this.isEmailVertificated = isEmailVertificated;
	}
	
	public boolean isEmailVertificated() {
		return isEmailVertificated;
	}
	
	/**
	 * Static, so one value is shared by the whole process; while zero or negative, getSystemTime
	 * falls back to the device clock.
	 */
	public static long systemTime;
	public static long systemLockTime = System.currentTimeMillis();
	public long getSystemTime(){
		return systemTime <=0 ? System.currentTimeMillis():systemTime;
	}
	
	public void setSystemTime(long systemTime){
		SystemInfo.systemTime = systemTime;
	}
	
	public void setDriverInfoResult(DriverInfoResult userInfoResult){
		this.userInfoResult = userInfoResult;
	}
	
	public DriverInfoResult getUserInfoResult(){
		return userInfoResult;
	}
	
	//查询司机的指定时间的服务记录
	public void setDrivingRecordResult(DrivingRecordResult drivingRecordResult){
		this.drivingRecordResult = drivingRecordResult;
	}
	
	public DrivingRecordResult getDrivingRecordResult(){
		return this.drivingRecordResult;
	}

	/**
	 * Resets the session under the application lock: user data, current order and results become
	 * null, status becomes idle, gender -1 and location use disallowed. The fare counter,
	 * coordinates, city, area, run mode and network flag keep their values.
	 */
	public void clear(){
		synchronized (SystemInfo.this) {
			driverStatus = DriverStatus.idle;
			userInfoResult = null;
			currentOrderInfo = null;
			noticeResult = null;
			drivingRecordResult = null;
			allowLocation = false;
			email = null;
			billInfoResult = null;
			isEmailVertificated = false;
			linkRemoteHeadPic = null;
			mGender = -1;
			mHeadImage = null;
			mUserName = null;
			mPassword = null;
			mSignature = null;
			headPic = null;
		}	 
	}
	
	/**
	 * Whole minutes since the current order's begin time, measured with getSystemTime(); e.g.
	 * 150000 ms elapsed gives 150000 / 1000 / 60 = 2. No current order, or a begin time in the
	 * future, gives 0.
	 */
	public int createCost(){
		if(currentOrderInfo!=null){
			long detailTime = getSystemTime()-currentOrderInfo.getBeginTime();
			if(detailTime>=0){
				long inMiu=detailTime/1000/60;
				return (int) inMiu;
			}
		}
		return 0;
	}
	
	public void saveCurrentOrder() {
		// Skips saving while the driver is running or assigned; in any other status, including -1,
		// the current order is written.
		if(currentOrderInfo != null && driverStatus != DriverStatus.running && driverStatus != DriverStatus.assigned){
			try {
				DatabaseHelper databaseHelper = new DatabaseHelper(this);
				databaseHelper.saveCurrentOrder(currentOrderInfo);
				databaseHelper.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Like the other database methods here, this opens its own DatabaseHelper for a single
	 * operation, closes it, and only prints any exception.
	 */
	public void updateBeginTime(String orderId,Long beginTime){
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			databaseHelper.updataBeginTime(orderId,beginTime);
			databaseHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when no order matches or the read fails.
	 */
	public OrderInfo readOrderInfoById (String orderId){
		OrderInfo orderInfo = null;
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			orderInfo = databaseHelper.getOrderInfoById(orderId);
			databaseHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return orderInfo;
	}
	
	public void saveOrderInfo(OrderInfo orderInfo){
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			databaseHelper.saveCurrentOrder(orderInfo);
			databaseHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public OrderInfo readOrderInfo(){
		OrderInfo orderInfo = null;
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			orderInfo = databaseHelper.readCurrentInfo();
			databaseHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return orderInfo;
	}
	
	/**
	 * Returns 0 both when the stored status is 0 and when the read fails, so callers cannot tell
	 * these cases apart.
	 */
	public int getOrderLocalStatus(String orderId) {
		int orderStatus = 0;
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			orderStatus = databaseHelper.getOrderLocalStatus(orderId);
			databaseHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return orderStatus;
	}
	
	public void updateOrderLocalStatus(String orderId,int orderLocalStatus){
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			databaseHelper.updataLocalOrderStatus(orderId, orderLocalStatus);
			databaseHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike readOrderInfo, this stores the result into currentOrderInfo, replacing it even with
	 * null; on an exception the previous current order is returned unchanged.
	 */
	public OrderInfo readCurrentInfo(){
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			currentOrderInfo = databaseHelper.readCurrentInfo();
			databaseHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return currentOrderInfo;
	}
	
	/** The setting kzdriver.server (e.g. http://127.0.0.1:8080) points every address at that host. */
	public static String getLocalHost(String defaultHost) {
		return System.getProperty("kzdriver.server", defaultHost);
	}

	public static String getServerAddress() {
		// When the kzdriver.server property is set, its value with /driver appended is used;
		// otherwise the entry selected by SERVERADDRESS.
		return System.getProperty("kzdriver.server") != null ? getLocalHost(null) + "/driver" : gServerAddress[SERVERADDRESS]; 
	}


	/**
	 * Four entries, one per constant TEST, RELEASE, DEBUG and local, in that order; gUpdateAddress
	 * follows the same order.
	 */
	static String[] gServerAddress = {
						"http://www.driverservice.example:80/driverfortest", 
						"http://www.driverservice.example:80/driver", 
						"http://192.168.1.128:8080/driver",
						"http://192.168.1.112:8080/KzDriverWeb"};
	
	static String[] gUpdateAddress = {
		"http://www.driverservice.example:80/product/driverfortest/version.xml", 
		"http://www.driverservice.example:80/product/driver/version.xml", 
		"http://www.driverservice.example:80/product/driver/version.xml",
		"http://www.driverservice.example:80/product/driver/version.xml"};
	
	public static String getAppUpdateAddress() {
		// Same override rule as getServerAddress, appending the version file path to the
		// property's value instead.
		return System.getProperty("kzdriver.server") != null ? getLocalHost(null) + "/product/driver/version.xml" : gUpdateAddress[SERVERADDRESS]; 
	}
 
	public static String getInstructmentAddress() {
		return "http://www.driverservice.example:80/driver/driving_instruction.html";
	}
	
	String filePath;
	public String getFilePath(){
		return filePath;
	}
	
	public void setFilePah(String filePath){
		this.filePath = filePath;
	}
}
