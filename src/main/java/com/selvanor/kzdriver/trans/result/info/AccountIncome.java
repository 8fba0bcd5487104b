/*
 * Holds a driver's yearly, monthly and daily income, which parse fills from a JSON object whose
 * figures arrive as numeric strings.
 */
package com.selvanor.kzdriver.trans.result.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机年收入、月收入、日收入
 * 
 * 
 */
public class AccountIncome {
	private float mYearIncome;
	private float mMonthIncome;
	private float mDayIncome;

	public float getYearIncome() {
		return mYearIncome;
	}

	public float getMonthIncom() {
		return mMonthIncome;
	}

	public float getDayIncome() {
		return mDayIncome;
	}

	public void parse(JSONObject jo) throws JSONException {
		// Float.parseFloat throws NumberFormatException on non-numeric text, which the
		// JSONException clause does not cover, and fields set before the failure keep their new
		// values.
		mYearIncome = Float.parseFloat(jo.getString("yearIncome"));
		mMonthIncome = Float.parseFloat(jo.getString("monthIncome"));
		mDayIncome = Float.parseFloat(jo.getString("dayIncome"));
	}

	// "yearIncome": "20700",// 年收入
	// "monthIncome": "2000",// 月收入
	// "dayIncome": "100"// 日收入
}
