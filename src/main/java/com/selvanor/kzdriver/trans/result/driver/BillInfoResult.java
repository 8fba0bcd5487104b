/*
 * Parses one page of bills from the BillInfo array of a successful response, together with the
 * TotalPage count. The no-argument constructor gives an empty successful result that has no JSON.
 */
package com.selvanor.kzdriver.trans.result.driver;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.info.BillInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BillInfoResult extends WebResult {
	List<BillInfo> mBillInfo = new ArrayList<BillInfo>();
	public BillInfoResult() {
		super();
		result = ResultEnum.Success;
	}
	
	public BillInfoResult(JsonResult jr, Context context) {
		super(jr, context);
		try {
			if (jr.result == ResultEnum.Success) {
				JSONArray jaBillInfo = jr.jsonObject.getJSONArray("BillInfo");
				// TotalPage is read before any entry. If it is missing, no bill is added and
				// jr.result becomes ParseError.
				totalPage = jr.jsonObject.getInt("TotalPage");
				for (int index = 0; index < jaBillInfo.length(); index++) {
					// The new BillInfo is added before getJSONObject runs. If the element at that
					// index is not an object, an empty BillInfo stays at the end of the list and
					// the loop stops.
					mBillInfo.add(new BillInfo());
					mBillInfo.get(mBillInfo.size() - 1).parse(
							jaBillInfo.getJSONObject(index));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jr.result = ResultEnum.ParseError;
		}
	}
	
	/**
	 * Stays 0 when TotalPage was not parsed.
	 */
	private int totalPage;
	public int getTotalPage(){
		return totalPage;
	}
	public List<BillInfo> getBillInfo(){
		return mBillInfo;
	}
}
