/*
 * Holds one account transaction, filled by parse from a JSON object; the getters then return the
 * stored values unchanged.
 */
package com.selvanor.kzdriver.trans.result.info;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInfo {
	String mId;
	long mTime;
	double mAmount;
	long mType;
	String mRemark;
	String mOrderId;

	public String getId() {
		return mId;
	}

	public long getTime() {
		return mTime;
	}

	public double getAmount() {
		return mAmount;
	}

	public long getType() {
		return mType;
	}

	public String getMemo() {
		return mRemark;
	}

	public String getOrderid() {
		return mOrderId;
	}

	public void parse(JSONObject jo) throws JSONException {
		TimeZone zone = TimeZone.getDefault();
		mId = jo.getString("Id");
		// Adds the default time zone's raw offset to the server time, leaving out daylight saving,
		// so a zone at UTC+8 adds 28800000 to the received value.
		mTime = jo.getLong("Time") + zone.getRawOffset();
		mAmount = jo.getDouble("Amount");
		mType = jo.getLong("Type");
		// getString throws JSONException when Remark or OrderId is absent, so a bill missing
		// either one fails to parse.
		mRemark = jo.getString("Remark");
		mOrderId = jo.getString("OrderId");
	}

}

// "Id": "account-1",// 帐户流水号Id
// "Time": 1393655031,// 时间
// "Amount": 100.0,// 交易金额
// "Type": 2,
// // 交易类型(1:订单支付,2:充值,3:提现,4:奖励,5:外呼费用,6:系统费用,7:APP信息费,8:干线手续费,9:取消订单赔偿费)
// "Remark": // 交易摘要
// "OrderId": "1"// 关联订单，无则填空
