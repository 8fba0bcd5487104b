/*
 * Parses one page of driving records from the RecordInfo array of a successful response into
 * DrivingRecordInfo items. TotalPage is optional here, and a failing entry does not end the
 * parsing. The no-argument constructor gives an empty successful result that has no JSON.
 */
package com.selvanor.kzdriver.trans.result.driver;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.info.DrivingRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DrivingRecordResult extends WebResult{

	/**
	 * Stays -1 when the response lacks TotalPage or when parsing is skipped.
	 */
	private int totalPage = -1;
	List<DrivingRecordInfo> mDrivingRecordInfo = new ArrayList<DrivingRecordInfo>();
	public DrivingRecordResult() {
		super();
		result = ResultEnum.Success;
	}
	
	public DrivingRecordResult(JsonResult jr, Context context) {
		super(jr, context);
		try {
			if (jr.result == ResultEnum.Success) {
				// A missing RecordInfo array skips every record and sets jr.result to ParseError.
				JSONArray jaBillInfo = jr.jsonObject.getJSONArray("RecordInfo");
				// The inner catch makes TotalPage optional. A missing or non-integer value leaves
				// -1 and the records are still parsed, whereas in BillInfoResult and NoticeResult
				// a missing TotalPage stops the parsing.
				try {
					totalPage =  jr.jsonObject.getInt("TotalPage");
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (int index = 0; index < jaBillInfo.length(); index++) {
					// A failing entry is skipped without setting ParseError, but its empty
					// DrivingRecordInfo was already added, so the list keeps a blank item at that
					// index.
					try {
						mDrivingRecordInfo.add(new DrivingRecordInfo());
						mDrivingRecordInfo.get(mDrivingRecordInfo.size() - 1).parse(
								jaBillInfo.getJSONObject(index));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jr.result = ResultEnum.ParseError;
		}
	}
	
	public int getTotalPage(){
		return totalPage;
	}
	
	public List<DrivingRecordInfo> getDrivingRecordInfo(){
		return mDrivingRecordInfo;
	}
}
