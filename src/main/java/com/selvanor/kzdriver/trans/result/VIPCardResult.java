/*
 * Reads a card number and a score from the VipCardNo and Score keys of a successful response; both
 * stay "" otherwise. The phone number is never taken from the JSON and only changes through
 * setTelphone.
 */
package com.selvanor.kzdriver.trans.result;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;

import org.json.JSONException;

public class VIPCardResult extends WebResult {

	public String mVipCardNo = "";
	public String mUseScore = "";
	public String mTelphone = "";
	public VIPCardResult(JsonResult jr, Context context) {
		super(jr, context);
		try {
			if (jr.result == ResultEnum.Success) {
				mVipCardNo = jr.jsonObject.getString("VipCardNo");
				// The score is stored as text; if VipCardNo was read but Score is missing,
				// mVipCardNo keeps its value and mUseScore stays "".
				mUseScore = jr.jsonObject.getString("Score");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only jr.result becomes ParseError; this.result keeps the value copied earlier.
			jr.result = ResultEnum.ParseError;
		}
	}

	public String getTelphone() {
		return mTelphone;
	}

	public void setTelphone(String string) {
		mTelphone = string;
	}

	public String getVipCardNo() {
		return mVipCardNo;
	}

	public String getUseScore() {
		return mUseScore;
	}

}
