/*
 * Holds one past drive: its order, the service and system charges, and the customer's comment
 * type, remark and time. parse requires the nested order object and treats every other field as
 * optional.
 */
package com.selvanor.kzdriver.trans.result.info;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机记录信息
 */
public class DrivingRecordInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Created when the object is created, so getOrderInfo never returns null. parse fills this
	 * same object instead of replacing it.
	 */
	OrderInfo mOrderInfo = new OrderInfo();
	long mCommentType;	
	String mRemark;
	long mCommentTime;
	double mServiceCharge;
	double mSystemCharge;
	
	
	public OrderInfo getOrderInfo(){
		return mOrderInfo;
	}
	
	public long getCommentTime(){
		return mCommentTime;
	}
	
	public long getCommentType(){
		return mCommentType;
	}
	
	public String getRemark(){
		return mRemark;
	}
	
	public double getServiceCharge(){
		return mServiceCharge;
	}
	
	public double getSystemCharge(){
		return mSystemCharge;
	}
	public double getTotalCharge(){
		return mServiceCharge;
	}

	
	public void parse(JSONObject jo) throws JSONException {
		JSONObject jorder = jo.getJSONObject("OrderInfo");
		// A missing OrderInfo key throws before any other field is read.
		mOrderInfo.parse(jorder);
		// Each optional field has its own try block. A missing key only prints a stack trace and
		// leaves that field at its prior value, and the fields after it are still read.
		try{
		mServiceCharge = jo.getDouble("ServiceCharge");
		}catch(JSONException e){
			e.printStackTrace();
		}
		try{
		mSystemCharge = jo.getDouble("SystemCharge");
		}catch(JSONException e){
			e.printStackTrace();
		}
		try{
		mCommentType = jo.getLong("CommentType");
		}catch(JSONException e){
			e.printStackTrace();
		}
		try{
		mRemark = jo.getString("Remark");
		}catch(JSONException e){
			e.printStackTrace();
		}
		try{
		mCommentTime = jo.getLong("CommentTime");
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}
}
