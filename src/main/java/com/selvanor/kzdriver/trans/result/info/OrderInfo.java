/*
 * Holds one driving order: identifiers, customer contact, pickup and destination locations,
 * schedule times, status, and the fare parts tracked during the trip. parse fills the fields the
 * server supplies, including the nested locations and an optional coupon. The setters let the app
 * keep trip data locally, such as mileage, waiting time, charges and last position. Re-parsing an
 * order overwrites only the fields parse reads; everything else keeps its local value.
 */
package com.selvanor.kzdriver.trans.result.info;

import java.io.Serializable;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 * 
 * 
 */
public class OrderInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	String mOrderId;
	String mAppointmentId;
	String mCustomName;
	String mTelephone;
	/**
	 * Both locations exist from construction, so getFrom and getTo return non-null and setTo can
	 * write into mTo directly. parse fills these objects in place, while setmFrom and setmTo
	 * replace them.
	 */
	LocationInfo mFrom = new LocationInfo();
	LocationInfo mTo = new LocationInfo();
	long mAppointmentTime;
	long mBeginTime;
	long mOrderStatus;
	long mConfirmTime;
	long mCompleteTime;
	long logDt;
	String belongDriver;
	float mCouponCharge;
	/**
	 * These trip-progress values change only through their setters. parse never reads them, so
	 * they survive a re-parse of the same order.
	 */
	long mWaitStartTime;
	int  waitTime;
	int startCharge;
	double mileage;
	int  drivingCharge;
	int waitCharge;
	long mileageTime;
	/**
	 * These start at zero or empty strings. Of them, parse overwrites only mUseScore and
	 * mVipCardNo.
	 */
	int mOrderLocalStatus = 0;
	double mLastLongitude = 0;
	double mLastLatitude = 0;
	String mDaijiajuanNum = "";
	double mUseScore = 0;
	String mVipCardNo = "";

	public void setDaijiajuanNum(String num){
		mDaijiajuanNum = num;
	}
	
	public String getDaijiajuanNum(){
		return mDaijiajuanNum;
	}
	
	public void setUseScore(double score){
		mUseScore = score;
	}
	
	public void setVipCardNo(String cardNo){
		mVipCardNo = cardNo;
	}

	public double getUseScore(){
		return mUseScore;
	}
	
	public String getVipCardNo(){
		return mVipCardNo;
	}
	public void setLastLongitude(double lon){
		mLastLongitude = lon;
	}
	
	public void setLastLatitude(double lat){
		mLastLatitude = lat;
	}
	
	
	public double getLastLongitude(){
		return mLastLongitude;
	}
	
	public double getLastLatitude(){
		return mLastLatitude;
	}
	
	public final String getDriverCancelReason(){
		return mDriverCancelReason;
	}
	
	public void setDrivingMileage(double mileage){
		this.mileage = mileage;
	}
	

	public void setWaitStartTime(long time){
		mWaitStartTime = time;
	}
	
	public long getWaitStartTime(){
		return mWaitStartTime;
	}
	
	public void setWaitTime(int time){
		this.waitTime = time;
	}
	
	public int getWaitTime(){
		return this.waitTime;
	}
	
	
	public long getMileageTime(){
		return mileageTime;
	}
	
	public void setMileageTime(long time){
		this.mileageTime = time;
	}
	
	public double getDrivingMileage(){
		return mileage;
	}
	
	public void setDrivingCharge(int charge){
		this.drivingCharge = charge;
	}
	
	public int getDrivingCharge(){
		return this.drivingCharge;
	}
	
	public void setStartCharge(int charge){
		startCharge = charge;
	}
	
	public int getStartCharge(){
		return startCharge;
	}
	
	public int getWaitCharge(){
		return waitCharge;
	}
	
	public void setWaitCharge(int charge){
		this.waitCharge = charge;
	}
	
	public final String getBelongDriver(){
		return belongDriver;
	}
	
	public void setCouponCharge(float couponCharge){
		mCouponCharge = couponCharge;
	}
	
	public float getCouponCharge(){
		return mCouponCharge;
	}
	
	
	public final long getLogDt(){
		return logDt;
	}
	public final String getAppId(){
		return mAppointmentId;
	}

	public final String getOrderId() {
		return mOrderId;
	}

	public final String getCustomName() {
		return mCustomName;
	}

	public final String getTelephone() {
		return mTelephone;
	}

	public final LocationInfo getFrom() {
		return mFrom;
	}

	public final LocationInfo getTo() {
		return mTo;
	}
	
	/**
	 * Changes only the address of the existing destination object and leaves its other values as
	 * they were.
	 */
	public void setTo(String to){
		mTo.setmAddress(to);
	}

	/**
	 * These getters box the long fields into new Long results on each call.
	 */
	public final Long getAppointmentTime() {
		return mAppointmentTime;
	}

	public final Long getBeginTime() {
		return mBeginTime;
	}

	public final Long getOrderStatus() {
		return mOrderStatus;
	}

	public final Long getConfirmTime() {
		return mConfirmTime;
	}

	public final Long getCompleteTime() {
		return mCompleteTime;
	}
	
	
	public final CouponInfo getCouponInfo(){
		return mCouponInfo;
	}

	public void parse(JSONObject jo) throws JSONException {
		TimeZone zone = TimeZone.getDefault();
		mOrderId = jo.getString("OrderId");
		mCustomName = jo.getString("CustomName");
		mTelephone = jo.getString("Telephone");
		mFrom.parse(jo.getJSONObject("From"));
		mTo.parse(jo.getJSONObject("To"));
		// The four times here and LastHandleTime below each get the default zone's raw offset
		// added. A zone at UTC+8 adds 28800000 to each of them.
		mAppointmentTime = jo.getLong("AppointmentTime") + zone.getRawOffset();
		mBeginTime = jo.getLong("BeginTime") + zone.getRawOffset();
		// The status is a code, so it is stored without the time offset.
		mOrderStatus = jo.getLong("OrderStatus");
		mConfirmTime = jo.getLong("ConfirmTime") + zone.getRawOffset();
		mCompleteTime = jo.getLong("CompleteTime") + zone.getRawOffset();
		mAppointmentId = jo.getString("AppointmentId");
		logDt = jo.getLong("LastHandleTime") + zone.getRawOffset();
		belongDriver = jo.getString("BelongDriver");
		// Both keys are required, so a missing one throws JSONException even though these fields
		// have local defaults.
		mUseScore = jo.getDouble("UseScore");
		mVipCardNo = jo.getString("VipCardNo");
		
		// A missing cancel reason becomes an empty string, so getDriverCancelReason does not
		// return null after parse.
		if(jo.has("DriverCancelReason")){
			mDriverCancelReason = jo.getString("DriverCancelReason");
		}else{
			mDriverCancelReason = "";
		}
		

		// The coupon is optional. When present, a new CouponInfo is built and its value is copied
		// into mCouponCharge. When absent, mCouponInfo and mCouponCharge keep what they held
		// before, which is null and 0 on a new order.
		if(jo.has("CouponInfo")){
			JSONObject obj = jo.getJSONObject("CouponInfo");
			if(obj != null){
				mCouponInfo = new CouponInfo();
				mCouponInfo.setCouponInfo(obj);
				setCouponCharge(mCouponInfo.getValue());
			}
		}
	}
	
	CouponInfo mCouponInfo;
	
	
	/**
	 * Widens the int to the long status field; setmOrderStatus writes the same field from a long.
	 */
	public void setOrderStaus(int status){
		this.mOrderStatus = status;
	}
	
	
	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	public void setmAppointmentId(String mAppointmentId) {
		this.mAppointmentId = mAppointmentId;
	}

	public void setmCustomName(String mCustomName) {
		this.mCustomName = mCustomName;
	}

	public void setmTelephone(String mTelephone) {
		this.mTelephone = mTelephone;
	}

	public void setBelongDriver(String belongDriver) {
		this.belongDriver = belongDriver;
	}

	public void setmFrom(LocationInfo mFrom) {
		this.mFrom = mFrom;
	}

	public void setmTo(LocationInfo mTo) {
		this.mTo = mTo;
	}

	public void setmAppointmentTime(long mAppointmentTime) {
		this.mAppointmentTime = mAppointmentTime;
	}

	public void setmBeginTime(long mBeginTime) {
		this.mBeginTime = mBeginTime;
	}

	public void setmOrderStatus(long mOrderStatus) {
		this.mOrderStatus = mOrderStatus;
	}

	public void setmConfirmTime(long mConfirmTime) {
		this.mConfirmTime = mConfirmTime;
	}

	public void setmCompleteTime(long mCompleteTime) {
		this.mCompleteTime = mCompleteTime;
	}

	public void setLogDt(long logDt) {
		this.logDt = logDt;
	}

	/**
	 * Null until parse or setDriverCancelReason runs.
	 */
	String mDriverCancelReason;
	public void setDriverCancelReason(String desc) {
		this.mDriverCancelReason = desc;
	}
	
	/**
	 * Only setmOrderLocalStatus changes this value. parse leaves it alone, so the app-side status
	 * outlasts a re-parse.
	 */
	public int getOrderLocalStatus(){
		return mOrderLocalStatus;
	}
	
	public void setmOrderLocalStatus(int status){
		mOrderLocalStatus = status;
	}

}
