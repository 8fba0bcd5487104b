/*
 * Holds the four score settings read from a successful response under the keys SysConfigScore1 to
 * SysConfigScore4, each kept as a string. The super constructor first copies the status and the
 * server time. Only when jr.result is Success are the keys read, in order. A missing key stops the
 * reading at that point. For example, if SysConfigScore3 is absent, fields 1 and 2 keep their read
 * values and fields 3 and 4 stay "". The setters let callers overwrite any value after parsing.
 */
package com.selvanor.kzdriver.trans.result;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;

import org.json.JSONException;

public class SystemCurrentUseScoreResult extends WebResult {

	public String mSysConfigUseScore1 = "";
	public String mSysConfigUseScore2 = "";
	public String mSysConfigUseScore3 = "";
	public String mSysConfigUseScore4 = "";
	public SystemCurrentUseScoreResult(JsonResult jr, Context context) {
		super(jr, context);
		try {
			if (jr.result == ResultEnum.Success) {
				mSysConfigUseScore1 = jr.jsonObject.getString("SysConfigScore1");
				mSysConfigUseScore2 = jr.jsonObject.getString("SysConfigScore2");
				mSysConfigUseScore3 = jr.jsonObject.getString("SysConfigScore3");
				mSysConfigUseScore4 = jr.jsonObject.getString("SysConfigScore4");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only jr.result is marked ParseError; this.result was already copied and stays as it was.
			jr.result = ResultEnum.ParseError;
		}
	}

	public void setSysConfigUseScore1(String string) {
		mSysConfigUseScore1 = string;
	}

	public String getSysConfigUseScore1() {
		return mSysConfigUseScore1;
	}

	public void setSysConfigUseScore2(String string) {
		mSysConfigUseScore2 = string;
	}

	public String getSysConfigUseScore2() {
		return mSysConfigUseScore2;
	}
	public void setSysConfigUseScore3(String string) {
		mSysConfigUseScore3 = string;
	}

	public String getSysConfigUseScore3() {
		return mSysConfigUseScore3;
	}
	public void setSysConfigUseScore4(String string) {
		mSysConfigUseScore4 = string;
	}

	public String getSysConfigUseScore4() {
		return mSysConfigUseScore4;
	}
}
