/*
 * Reads the total, monthly and daily income from the Total, Month and Day keys of a successful
 * response and converts each string with Float.parseFloat. All three stay 0 when the status is not
 * Success.
 */
package com.selvanor.kzdriver.trans.result.driver;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;

import org.json.JSONException;

public class AccountIncomeResult extends WebResult {
	
	private float mYearIncome;//年收入
	private float mMonthIncome;//月收入
	private float mDayIncome;//当天收入
	public float getYearIncome(){
		return mYearIncome;
	}
	
	public float getMonthIncom(){
		return mMonthIncome;
	}
	
	public float getDayIncome(){
		return mDayIncome;
	}
	
	public AccountIncomeResult(JsonResult jr, Context context) {
		super(jr, context);
		try {
			if (jr.result == ResultEnum.Success) {
				// The keys are read in the order Total, Month, Day. If Month is missing, the
				// yearly value is already set, the monthly and daily values stay 0, and jr.result
				// becomes ParseError.
				mYearIncome = Float.parseFloat(jr.jsonObject.getString("Total"));
				mMonthIncome=Float.parseFloat(jr.jsonObject.getString("Month"));
				mDayIncome= Float.parseFloat(jr.jsonObject.getString("Day"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jr.result = ResultEnum.ParseError;
		}
	}
	
	}
