/*
 * Parses one page of notices from the NoticeInfo array of a successful response into a list of
 * NoticeInfo, with the TotalPage count. The no-argument constructor gives an empty successful
 * result that has no JSON behind it.
 */
package com.selvanor.kzdriver.trans.result.driver;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.info.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticeResult extends WebResult {
	List<NoticeInfo> mNoticeInfos = new ArrayList<NoticeInfo>();
	/**
	 * Stays 0 when TotalPage was not parsed.
	 */
	private int totalPage;
	public int getTotalPage(){
		return totalPage;
	}
	public NoticeResult(){
		super();
		result = ResultEnum.Success;
	}

	/**
	 * TotalPage is required; if it is missing no notices are parsed and jr.result becomes ParseError.
	 */
	public NoticeResult(JsonResult jr, Context context) {
		super(jr, context);
		try {
			if (jr.result == ResultEnum.Success) {
				JSONArray jaBillInfo = jr.jsonObject.getJSONArray("NoticeInfo");
				totalPage = jr.jsonObject.getInt("TotalPage");
				for (int index = 0; index < jaBillInfo.length(); index++) {
					// Each notice is added only after its parse call returns. A failing entry
					// leaves no blank item, the loop stops there, the earlier notices are kept,
					// and jr.result becomes ParseError.
					NoticeInfo noticeInfo = new NoticeInfo();
					noticeInfo.parse(jaBillInfo.getJSONObject(index));
					mNoticeInfos.add(noticeInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jr.result = ResultEnum.ParseError;
		}
	}
	
	public List<NoticeInfo> getNoticeInfos(){
		return mNoticeInfos;
	}
	

}
