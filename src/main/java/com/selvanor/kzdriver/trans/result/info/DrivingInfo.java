/*
 * Holds a driver's counts of calls, drives and good, bad and ordinary ratings, along with the
 * grade and the account balance, all filled by parse from JSON.
 */
package com.selvanor.kzdriver.trans.result.info;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivingInfo {
	int mCallNum;
	int mDrivingNum;
	int mGoodNum;
	int mBadNum;
	int mGrade;
	int mOrdinary;
	//账户余额
	float mAccountBalance;
	float mAccountYeahCharge;
	float mAccountMonthCharge;

	public final int getOrdinary(){
		return mOrdinary;
	}
	public final int getCallNum() {
		return mCallNum;
	}

	public final int getDrivingNum() {
		return mDrivingNum;
	}

	public final int getGoodNum() {
		return mGoodNum;
	}

	public final int getBadNum() {
		return mBadNum;
	}

	public final int getGrade() {
		return mGrade;
	}

	public final float getAccountBalance() {
		return mAccountBalance;
	}

	public void parse(JSONObject jo) throws JSONException {
		mCallNum = jo.getInt("CallNum");
		mDrivingNum = jo.getInt("DrivingNum");
		mGoodNum = jo.getInt("GoodNum");
		mBadNum = jo.getInt("BadNum");
		mGrade = jo.getInt("Grade");
		// The balance is read as a double and narrowed to float, so amounts with many significant
		// digits can lose precision.
		mAccountBalance = (float) jo.getDouble("AccountBalance");
		// OrdinaryNum is read last, so if it is missing the JSONException comes after every other
		// field has already been set.
		mOrdinary = jo.getInt("OrdinaryNum");
	}
}
