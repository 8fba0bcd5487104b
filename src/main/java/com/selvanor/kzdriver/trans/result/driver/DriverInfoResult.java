/*
 * Fills different fields depending on the status. DriverLoginDeny reads the deny cause and the
 * deny expiry. Success parses the DriverInfo and DriveringInfo objects into the DriverInfo and
 * DrivingInfo instances created with the object. The getters always return those same instances,
 * which hold their defaults when parsing was skipped.
 */
package com.selvanor.kzdriver.trans.result.driver;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.info.DriverInfo;
import com.selvanor.kzdriver.trans.result.info.DrivingInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfoResult extends WebResult {
	DriverInfo mDriverInfo = new DriverInfo();
	DrivingInfo mDrivingInfo = new DrivingInfo();
	String mDenyCause = "";
	/**
	 * Read with getLong only on a deny status; otherwise 0.
	 */
	long mDenyExpDt = 0;

	public DriverInfoResult() {
		super();
		result = ResultEnum.Success;
	}
	
	public DriverInfoResult(JsonResult jr, Context context) {
		super(jr, context);
		try {
			// The branches test jr.result, not this.result. So when the super constructor has
			// changed this.result to NetworkError, the deny fields are still read.
			if (jr.result == ResultEnum.DriverLoginDeny){
				mDenyCause = jr.jsonObject.getString("DenyCause");
				mDenyExpDt = jr.jsonObject.getLong("DenyExpDt");
			}
			
			if (jr.result == ResultEnum.Success) {
				// DriverInfo is parsed before DriveringInfo. If the second key is missing, the
				// driver info is already filled, the driving info keeps its defaults, and
				// jr.result becomes ParseError.
				JSONObject jo = jr.jsonObject.getJSONObject("DriverInfo");
				mDriverInfo.parse(jo);
				jo = jr.jsonObject.getJSONObject("DriveringInfo");
				mDrivingInfo.parse(jo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only jr.result is set to ParseError; this.result still holds the original code.
			jr.result = ResultEnum.ParseError;
		}
	}

	public final DriverInfo getDriverInfo(){
		return mDriverInfo;
	}
	
	public final DrivingInfo getDrivingInfo(){
		return mDrivingInfo;
	}
	
	public final String getDenyCause(){
		return mDenyCause;
	}
	
	public final long getDenyExpDt(){
		return mDenyExpDt;
	}
}
