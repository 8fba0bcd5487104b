/*
 * Holds one incoming-call record: customer and driver numbers, call outcome, processing status,
 * call and record times, and the linked order. An instance is built in one of three ways: with the
 * five-argument constructor, through the setters, or by parse from a JSON object. The class
 * implements Serializable, so a whole record can be written out as one object.
 */
package com.selvanor.kzdriver.trans.result.info;

import java.io.Serializable;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCallingInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String Id;// 来电记录编号
	private String ONumber;// 客户手机号
	private String TNumber;// 司机手机号
	private int callStatus;// 来电状态(1:接收来电,2:拒接来电,3:漏接来电)
	private long callBgnTime;// 来电开始时间
	private long callEndTime;// 来电结束时间
	private int Status;// 状态（0:未分派,1:已分派未处理,2:已处理未提交,3:已提交未结算,4:已结算未报表,5:已报表,6:已注销）
	private long RecordTime;// 来电记录时间
	private String OrderId;// 对应订单编号

	public CustomerCallingInfo() {

	}

	/**
	 * Sets only the two numbers, the call outcome and the call times. Id, Status, RecordTime and
	 * OrderId keep their defaults, which are null for the strings and 0 for the numbers.
	 */
	public CustomerCallingInfo(String onumber, String tnumber, int cStatus,
			long cbgnTime, long cendTime) {
		this.ONumber = onumber;
		this.TNumber = tnumber;
		this.callStatus = cStatus;
		this.callBgnTime = cbgnTime;
		this.callEndTime = cendTime;
	}

	public void setId(String id) {
		// The string setters turn null into an empty string, so values set through them are never
		// null. The constructor and parse store their strings without this check.
		this.Id = (id == null ? "" : id);
	}

	public void setONumber(String oNumber) {
		this.ONumber = (oNumber == null ? "" : oNumber);
	}

	public void setTNumber(String tNumber) {
		this.TNumber = (tNumber == null ? "" : tNumber);
	}

	public void setCallStatus(int callStatus) {
		this.callStatus = callStatus;
	}

	public void setCallBgnTime(long callBgnTime) {
		this.callBgnTime = callBgnTime;
	}

	public void setCallEndTime(long callEndTime) {
		this.callEndTime = callEndTime;
	}

	public void setStatus(int status) {
		this.Status = status;
	}

	public void setRecordTime(long recordTime) {
		this.RecordTime = recordTime;
	}

	public void setOrderId(String orderId) {
		this.OrderId = (orderId == null ? "" : orderId);
	}

	public String getId() {
		return Id;
	}

	public int getStatus() {
		return Status;
	}

	public long getRecordTime() {
		return RecordTime;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getONumber() {
		return ONumber;
	}

	public String getTNumber() {
		return TNumber;
	}

	public int getCallStatus() {
		return callStatus;
	}

	public long getBgnTime() {
		return callBgnTime;
	}

	public long getEndTime() {
		return callEndTime;
	}

	public void parse(JSONObject jo) throws JSONException {
		TimeZone zone = TimeZone.getDefault();
		// All three times get the default zone's raw offset added, and the status codes and text
		// are stored as received. If any key is missing, JSONException is thrown and the fields
		// assigned before it keep their new values.
		callBgnTime = jo.getLong("CallBgnTime") + zone.getRawOffset();
		callEndTime = jo.getLong("CallEndTime") + zone.getRawOffset();
		callStatus = jo.getInt("CallStatus");
		Id = jo.getString("Id");
		ONumber = jo.getString("ONumber");
		OrderId = jo.getString("OrderId");
		RecordTime = jo.getLong("RecordTime") + zone.getRawOffset();
		Status = jo.getInt("Status");
		TNumber = jo.getString("TNumber");
	}
}
