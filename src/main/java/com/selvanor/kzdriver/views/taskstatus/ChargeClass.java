/*
 * Keeps the running fare of one trip: a start fee, a distance fee, a wait fee and a coupon
 * deduction, plus the kilometres so far and the last reported coordinates. startWait runs a timer
 * that sends the wait seconds to a Handler every 30 seconds and advances waitTimeLong.
 * getWaitCharge turns those seconds into a fee and caches it in waitCharge, which getAllCharge
 * reads, so the wait fee should be refreshed before the total is taken.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 费用计算相关类
 *
 */
public class ChargeClass {
	// 起步费用
	private int startCharge = 0;
	
	//里程费用
	private int mileageCharge = 0;
	
	//计时开始时间
	private long mileageTime = 0;
	
	//等待费用
	private int waitCharge = 0;
	
	//等待时间
	private int waitTimeLong = 0;
	
	// 公里数
	private double mileage = 0;
	
	//优惠券用券费用
	private float couponCharge = 0;
	
	//是否在等待
	private boolean isWait = false;
	
	/**
	 * Set only while waiting is turned on through the two-argument setIsWait, and reset to null
	 * when it is turned off.
	 */
	Long waitStartTime = null;
	
	//存储上次上传位置的经纬度
	private double lastLon;
	private double latLat;
	
	
	
	/**
	 * mTimer and mTimerTask are created together in startWait and cleared together in stopWait; a
	 * non-null mTimer keeps startWait from scheduling a second timer.
	 */
	Timer mTimer;
	MyTimerTask mTimerTask;
	Handler mHandler;
	
	public ChargeClass( int startcharge, int milcharge, int waitcharge,float couponcharge, double mile){
		this.startCharge = startcharge;
		this.mileageCharge = milcharge;
		this.waitCharge = waitcharge;
		this.couponCharge = couponcharge;
		this.mileage = mile;
	}
	
	
	/**
	 * 设置上次定位的经纬度
	 * @param _lastLon
	 * @param _latLat
	 */
	public void setLastPoint(double _lastLon,double _latLat){
		lastLon = _lastLon;
		latLat = _latLat;
	}
	
	/**
	 * 获取上次定位的经度
	 */
	public double getLastLon(){
		return lastLon;
	}
	
	/**
	 * 获取上次定位的纬度
	 */
	public double getLastLat(){
		return latLat;
	}
	
	/**
	 * 获取里程数
	 */
	public double getMileage(){
		return mileage;
	}
	
	public void initMileage(){
		mileage = 0;
	}
	
	/**
	 * 累加里程数
	 */
	public void setMileage(double  m){
		// Adds to the total instead of replacing it; initMileage resets it to zero.
		mileage += m;
	}
	
	
	/**
	 * 获取优惠券费用
	 */
	public float getCouponCharge(){
		return couponCharge;
	}
	
	
	
	/**
	 * 设置里程计费时间
	 */
	public void setMileageTime(long time){
		mileageTime = time;
	}
	
	/**
	 * 获取里程计费时间
	 */
	public long getMileageTime(){
		return mileageTime;
	}
	
	/**
	 * 设置起步费用
	 * @param charge
	 */
	public void setStartCharge(int charge){
		this.startCharge = charge;
	}
	
	/**
	 * 设置起步费用(默认)
	 */
	public void setStartCharge(){
		this.startCharge = initStartCharge();
	}
	
	/**
	 * 设置起步里程计费
	 * @param charge
	 */
	public void setMileageCharge(int charge){
		this.mileageCharge = charge;
	}
	
	/**
	 * 设置起步等待费用
	 * @param charge
	 */
	public void setWaitCharge(int charge){
		this.waitCharge = charge;
	}
	
	
	/**
	 * 获取起步费用
	 */
	public int getStartCharge(){
		return startCharge;
	}
	
	/**
	 * 获取里程费用
	 */
	public int getMileageCharge(){
		return mileageCharge;
	}
	
	/**
	 * 获取总费用
	 */
	public float getAllCharge(){
		// Reads the cached waitCharge, which only the constructor, setWaitCharge and getWaitCharge
		// write.
		return (startCharge+mileageCharge+waitCharge-couponCharge);
	}
	
	
	/**
	 * 获取等待时间
	 */
	public int getWaitTime(){
		return waitTimeLong;
	}
	
	
	public void startWait(Handler handler){
		mHandler=handler;
		if(mTimer == null){
			mTimer = new Timer();
			mTimerTask = new MyTimerTask();
			// First tick after 1 second, then every 30 seconds.
			mTimer.schedule(mTimerTask, 1000, 30000);
		}
	}
	
	public void stopWait(){
		mTimerTask.cancel();
		mTimer.cancel();
		mTimerTask = null;
		mTimer = null;
	}
	
	class MyTimerTask extends TimerTask
	{
		public void run() {
			Message message = new Message();
			message.what = 3;
			// The count is sent before 30 is added, so the first message carries the starting
			// value.
			message.arg1 =waitTimeLong;
			mHandler.sendMessage(message);
			waitTimeLong+=30;
		}
	}
	/**
	 * 封装好时间设置方法
	 * @param time
	 */
	public void setWaitTime(int time){
		waitTimeLong = time;
	}
	
	/**
	 * 初始化起步费用
	 */
	private int initStartCharge(){
		Time t = new Time(); 
		t.setToNow(); 
		int hour = t.hour;
		int mi = t.minute;
		String temp = hour+"."+mi;
		// Hour and minute are joined as text, so 22:30 becomes 22.3 and lands in the 58 band; 7 up
		// to 22 gives 38, 23 on gives 78, and anything before 7 gives 98.
		double time = Double.valueOf(temp);
	
		if(time>=7&&time<22){
			return 38;
		}else if(time>=22&&time<23){
			return 58;
		}else if(time>=23){
			return 78;
		}
		return 98;
	}
	
	
	/**
	 * 设置等待状态
	 * @param isWait
	 * @param startTime
	 */
	public void setIsWait(boolean isWait,Long startTime) {
		this.isWait = isWait;
		if(this.isWait){
			waitStartTime = startTime;
		}else{
			waitStartTime = null;
		}
	}
	
	/**
	 * 设置等待状态
	 * @param isWait
	 */
	public void setIsWait(boolean isWait) {
		this.isWait = isWait;
	}
	/**
	 * 获取等待状态
	 */
	public boolean getIsWait() {
		return isWait;
	}
	
	/**
	 * 设置等待时间
	 * @param timeLong
	 */
	public void setWaitTimeLong(int timeLong){
		waitTimeLong = timeLong;
	}
	
	/**
	 * 获得等待的费用
	 */
	public int getWaitCharge(){
		waitCharge = countWaitCharge(waitTimeLong);
		return waitCharge;
	}
	
	/**
	 * waitTime is in seconds. The first 30 minutes cost nothing; past that, each begun 30-minute
	 * block costs 20, counted as the whole part of (minutes-30)/30 plus one when its first decimal
	 * digits are above zero. Example: 3660 s is 61 minutes, temp is 1.0333..., whole part 1,
	 * digits "03" give 3, so the charge is 2*20 = 40.
	 */
	private int countWaitCharge(int waitTime){
		int waitCharge = 0;
		//单位为分钟
		int minute = waitTime/60;
		
		double m = minute/30.0;
		
		if(m!=0&&m>1){
			double temp = (minute-30.0)/30;
			if(temp>0){
				try {
					//封装好判定方法
					String mStr = String.valueOf(temp);
					int n_1 = Integer.parseInt(mStr.substring(0, mStr.indexOf(".")));
					int n_2 = 2;
					if(mStr.substring(mStr.indexOf("."), mStr.length()).length()<=3){
						n_2 = 2;
					}else{
						n_2 = 3;
					}
					String n = String.valueOf(temp).substring(String.valueOf(temp).indexOf(".")+1,String.valueOf(temp).indexOf(".")+n_2);
					if(Integer.parseInt(n)>0){
						n_1+=1;
					}
					waitCharge = n_1*20;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				waitCharge = 20;
			}
		}
		return waitCharge;
	}
	
}
