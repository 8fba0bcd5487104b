/*
 * Serializable coupon that holds one amount, read from the JSON key "Value".
 */
package com.selvanor.kzdriver.trans.result.info;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 优惠券信息
 */
public class CouponInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	float mValue;

	public void setCouponInfo(JSONObject jo) throws JSONException {
		// getDouble throws JSONException when the key is missing or not numeric; the double is
		// narrowed to float.
		mValue = (float) jo.getDouble("Value");
	}

	public float getValue() { return mValue; }
}
