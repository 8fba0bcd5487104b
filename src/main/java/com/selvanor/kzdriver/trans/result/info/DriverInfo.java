/*
 * Holds a driver's profile, position, grade, status and account status, filled by parse from a
 * JSON object. Until parse runs, every field keeps its default, so getStatus returns -1 and the
 * other numbers return 0. getDrivingAge is the one getter that adjusts its value.
 */
package com.selvanor.kzdriver.trans.result.info;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfo {
	public final int getGrade(){
		return mGrade;
	}
	public final long getLastCallDate(){
		return lastCallDate;
	}
	/**
	 * Read from JSON without the time-zone shift that other timestamps in this package receive.
	 */
	long lastCallDate;
	public final double getLon(){
		return mLon;
	}
	public final double getLat(){
		return mLat;
	}
	public final int getId(){
		return id;
	}
    // "DriverId": 司机手机号码
	String mDriveNo;
    // "DriverName": 司机姓名
	String mDriverName;
    // "Photograph": 头像指向文件
	String mPhotograph;
    // "HomeProvince": 籍贯
	String mHomeProvince;
    // "Gender": 性别
	String mGender;
    // "Idcard": 身份证号码
	String mIdcard;
	double mLat;
	double mLon;
	int id;

	public final String getDriverNo() {
		return mDriveNo;
	}

	public final String getDriverName() {
		return mDriverName;
	}

	public final String getPhotograph() {
		return mPhotograph;
	}

	public final String getHomeProvince() {
		return mHomeProvince;
	}

	public final String getGender() {
		return mGender;
	}

	public final String getIdcard() {
		return mIdcard;
	}

	public final Date getBirthday() {
		return mBirthday;
	}

	public final String getDrivingLicense() {
		return mDrivingLicense;
	}

	public final double getDrivingAge() {
		// Any stored age of zero or below is reported as 1. A parsed 0.5 is returned as is, while
		// 0 or -2 come back as 1.
		return mDrivingAge > 0 ? mDrivingAge : 1;
	}

	public final String getTelephone() {
		return mTelephone;
	}

	public final String getEmailAddress() {
		return mEmailAddress;
	}

	public final String getAddress() {
		return mAddress;
	}

	public final int getStatus() {
		return mStatus;
	}

    // "Birthday": 出生日期（yyyy-MM-dd）
	Date mBirthday;
    // "DrivingLicense": 驾驶证号
	String mDrivingLicense;
    // "DrivingAge": 年驾龄
	double mDrivingAge;
    // "Telephone": 电话号码
	String mTelephone;
    // "EmailAddress": 邮箱地址
	String mEmailAddress;
    // "Address": 联系地址
	String mAddress;
    // "Status": 司机状态（0:空闲中、1:预约中、2:服务中、3:不工作）
	int mStatus = -1;
	int mAccountStatus;
	int mGrade;
	
	public final int getAccountStatus(){
		return mAccountStatus;
	}

	public void parse(JSONObject jo) throws JSONException {
		mDriveNo = jo.getString("DriverId");
		mDriverName = jo.getString("DriverName");
		mPhotograph = jo.getString("Photograph");
		mHomeProvince = jo.getString("HomeProvince");
		mGender = jo.getString("Gender");
		mIdcard = jo.getString("Idcard");
		// getInt throws JSONException if Id is missing or not numeric, and the rest of the parse
		// is then skipped.
		id = jo.getInt("Id");
		mLat = jo.getDouble("Lat");
		mLon = jo.getDouble("Lon");
		// 日期
		try {
			// A birthday that cannot be read as year-month-day falls back to new Date(0), the
			// epoch start, so a bad date does not fail the whole parse.
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			// Only ParseException is caught here, so a missing Birthday key still throws
			// JSONException out of parse.
			mBirthday = sd.parse(jo.getString("Birthday"));
		} catch (ParseException e) {
			mBirthday = new Date(0);
		}
		mDrivingLicense = jo.getString("DrivingLicense");
		mDrivingAge = jo.getDouble("DrivingAge");
		mTelephone = jo.getString("Telephone");
		mEmailAddress = jo.getString("EmailAddress");
		mAddress = jo.getString("Address");
		mStatus = jo.getInt("Status");
		mGrade = jo.getInt("Grade");
		mAccountStatus = jo.getInt("AccountStatus");
		try{
			// LastCallDate is optional. If it is absent or not a number, the stack trace is
			// printed and lastCallDate keeps its prior value, which is 0 on a new object.
			lastCallDate = jo.getLong("LastCallDate");
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}

}
