/*
 * Serializable record of one order report. It covers order and customer data, car details, times
 * and addresses, charges and distance, invoice and postal details, and coupon, VIP and score
 * entries. Fields are package-private and have getter and setter pairs. CancleCallRecordActivity
 * fills one from its form and passes it to driver_create_order_and_report_order.
 */
package com.selvanor.kzdriver.trans.result.info;

import java.io.Serializable;

/**
 * 报单信息
 */
public class OrderReportInfo implements Serializable {
	/**
	 * Declared explicitly, so the serial form does not depend on a computed default id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until set; the call-record form sets it to an empty string for a new order.
	 */
	String mOrderId;
	/**
	 * The call-record form does not set this, so it stays null there.
	 */
	String mDriverId;
	String mCallTime;
	String mCustomerName;
	String mCustomerPhone;
	String mCarId;
	String mCarMoel;
	String mCarCondiction;
	/**
	 * Begin and end times are kept as text; the call-record form stores the picker output here in
	 * yyyy-MM-dd HH:mm form.
	 */
	String mBgTime;
	String mBgAddress;
	String mEndTime;
	String mEndAddress;
	/**
	 * Charges are whole numbers. The form parses them with Integer.parseInt, so a decimal entry is
	 * refused before it reaches this object.
	 */
	int mRealCharge;
	/**
	 * Distance in kilometres as a float, so fractional values such as 12.5 are kept.
	 */
	float mSumDistanceKM;
	int mWaitCharge;
	int mDrivingCharge;
	/**
	 * Defaults to an empty string and has only a getter in this class, so other code can change it
	 * only through package access.
	 */
	String mInvoiceId = "";
	/**
	 * The call-record form does not fill the invoice or postal fields, so they keep their
	 * defaults, 0 or null.
	 */
	int mInvoiceStatus;
	String mInvoiceTitle;
	String mInvoiceContent;
	String mPostNumber;
	String mPostAddress;
	String mPostName;
	String mPostPhone;
	String daijiajuanNum;
	/**
	 * The form trims the card number and used score before storing them; daijiajuanNum and
	 * allUseScore stay null there.
	 */
	String VIPCardNo;
	String useScore;
	String allUseScore;
	/**
	 * Stays 0 unless a caller sets it.
	 */
	int intraFlag;

	/**
	 * Most getters keep the m prefix of their field, but some drop it, so callers must match each
	 * exact name.
	 */
	public String getmOrderId() { return mOrderId; }
	public void setmOrderId(String mOrderId) { this.mOrderId = mOrderId; }
	public String getmDriverId() { return mDriverId; }
	public void setmDriverId(String mDriverId) { this.mDriverId = mDriverId; }
	public String getmCallTime() { return mCallTime; }
	public void setmCallTime(String mCallTime) { this.mCallTime = mCallTime; }
	public String getmCustomerName() { return mCustomerName; }
	public void setmCustomerName(String mCustomerName) { this.mCustomerName = mCustomerName; }
	public String getmCustomerPhone() { return mCustomerPhone; }
	public void setmCustomerPhone(String mCustomerPhone) { this.mCustomerPhone = mCustomerPhone; }
	public String getmCarId() { return mCarId; }
	public void setmCarId(String mCarId) { this.mCarId = mCarId; }
	public String getmCarMoel() { return mCarMoel; }
	public void setmCarMoel(String mCarMoel) { this.mCarMoel = mCarMoel; }
	public String getmCarCondiction() { return mCarCondiction; }
	public void setmCarCondiction(String mCarCondiction) { this.mCarCondiction = mCarCondiction; }
	public String getmBgTime() { return mBgTime; }
	public void setmBgTime(String mBgTime) { this.mBgTime = mBgTime; }
	public String getmBgAddress() { return mBgAddress; }
	public void setmBgAddress(String mBgAddress) { this.mBgAddress = mBgAddress; }
	public String getmEndTime() { return mEndTime; }
	public void setmEndTime(String mEndTime) { this.mEndTime = mEndTime; }
	public String getmEndAddress() { return mEndAddress; }
	public void setmEndAddress(String mEndAddress) { this.mEndAddress = mEndAddress; }
	/**
	 * This charge getter has no m prefix, while its setter keeps it.
	 */
	public int getRealCharge() { return mRealCharge; }
	public void setmRealCharge(int mRealCharge) { this.mRealCharge = mRealCharge; }
	public float getmSumDistanceKM() { return mSumDistanceKM; }
	public void setmSumDistanceKM(float mSumDistanceKM) { this.mSumDistanceKM = mSumDistanceKM; }
	public int getmWaitCharge() { return mWaitCharge; }
	public void setmWaitCharge(int mWaitCharge) { this.mWaitCharge = mWaitCharge; }
	public int getmDrivingCharge() { return mDrivingCharge; }
	public void setmDrivingCharge(int mDrivingCharge) { this.mDrivingCharge = mDrivingCharge; }
	public String getmInvoiceId() { return mInvoiceId; }
	public int getmInvoiceStatus() { return mInvoiceStatus; }
	public void setmInvoiceStatus(int mInvoiceStatus) { this.mInvoiceStatus = mInvoiceStatus; }
	public String getmInvoiceTitle() { return mInvoiceTitle; }
	public void setmInvoiceTitle(String mInvoiceTitle) { this.mInvoiceTitle = mInvoiceTitle; }
	public String getmInvoiceContent() { return mInvoiceContent; }
	public void setmInvoiceContent(String mInvoiceContent) { this.mInvoiceContent = mInvoiceContent; }
	public String getmPostNumber() { return mPostNumber; }
	public void setmPostNumber(String mPostNumber) { this.mPostNumber = mPostNumber; }
	public String getmPostAddress() { return mPostAddress; }
	public void setmPostAddress(String mPostAddress) { this.mPostAddress = mPostAddress; }
	public String getmPostName() { return mPostName; }
	public void setmPostName(String mPostName) { this.mPostName = mPostName; }
	public String getmPostPhone() { return mPostPhone; }
	public void setmPostPhone(String mPostPhone) { this.mPostPhone = mPostPhone; }
	public String getDaijiajuanNum() { return daijiajuanNum; }
	public void setDaijiajuanNum(String daijiajuanNum) { this.daijiajuanNum = daijiajuanNum; }
	public String getVIPCardNo() { return VIPCardNo; }
	/**
	 * Assigns without this. because the parameter name differs from the field only in case.
	 */
	public void setVIPCardNo(String vIPCardNo) { VIPCardNo = vIPCardNo; }
	public String getUseScore() { return useScore; }
	public void setUseScore(String useScore) { this.useScore = useScore; }
	public String getAllUseScore() { return allUseScore; }
	public void setAllUseScore(String allUseScore) { this.allUseScore = allUseScore; }
	public int getIntraFlag() { return intraFlag; }
	public void setIntraFlag(int intraFlag) { this.intraFlag = intraFlag; }
}
