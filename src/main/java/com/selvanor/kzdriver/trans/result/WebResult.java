/*
 * Base of the response results. Its constructors copy the status code from a JsonResult, read the
 * server's SystemTime and keep the JsonResult for getJsonString and for subclasses. Each subclass
 * calls the (JsonResult, Context) constructor first and then parses its own fields only when
 * jr.result is Success. That constructor also writes the server time into the static
 * SystemInfo.systemTime, which all results share.
 */
package com.selvanor.kzdriver.trans.result;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;

import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;

import org.json.JSONArray;
import org.json.JSONException;

public class WebResult {
	public int result;// 0 on success, negative error code otherwise
	public long mSystemTime;
	public JsonResult mJsonResult;
	public int yesOrNo;
	public WebResult() {
		super();
		result = ResultEnum.Success;
		mSystemTime = System.currentTimeMillis();
		mJsonResult = null;
	}
	
	/**
	 * Builds a result with a given code and the local clock time, for results that have no JSON
	 * behind them.
	 */
	public WebResult(int result) {
		this.result = result;
		mSystemTime = System.currentTimeMillis();
		mJsonResult = null;
	}
	
	public WebResult (JsonResult jr,Context context) {
		this.result = jr.result;
		if (this.result != ResultEnum.Success){
			SysSetupUtils mSysSetupUtils = new SysSetupUtils(context);
			// a failed request with neither network type available is reported as no signal
			if (!mSysSetupUtils.isNetWorkAvaliable(ConnectivityManager.TYPE_MOBILE)
					&& !mSysSetupUtils.isNetWorkAvaliable(ConnectivityManager.TYPE_WIFI)) {
				this.result = ResultEnum.NetworkError;
			}
		}
		// If SystemTime is missing or jsonObject is null, catching Exception also covers the
		// NullPointerException. mSystemTime then stays 0 and SystemInfo.systemTime keeps its last
		// value.
		try {
			mSystemTime = jr.jsonObject.getLong("SystemTime");
			SystemInfo.systemTime = mSystemTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mJsonResult = jr;
	}
	
	/**
	 * This constructor does no network check and does not update SystemInfo.systemTime. SystemTime
	 * is read before the flag, so if SystemTime is missing, yesOrNo is never read and stays 0. A
	 * value of "1" under the given key gives yesOrNo 1.
	 */
	public WebResult (JsonResult jr,String string,Context context) {
		this.result = jr.result;
		try {
			mSystemTime = jr.jsonObject.getLong("SystemTime");
			yesOrNo = Integer.valueOf(jr.jsonObject.getString(string));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mJsonResult = jr;
	}
	/**
	 * Returns null for an empty or missing array, never a zero-length one; a parse error also sets
	 * jr.result to ParseError.
	 */
	public String[] getStringArray(JsonResult jr,String parent){
		String[] strings =null;

		try {
			JSONArray jsonArray = jr.jsonObject.getJSONArray(parent);
			if (jsonArray!=null&&jsonArray.length() != 0) {
				strings = new String[jsonArray.length()];
				for (int i = 0;i < jsonArray.length();i++) {
					strings[i] = jsonArray.getString(i);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			jr.result = ResultEnum.ParseError;
		}
		
		return strings;
	}

	public String getJsonString(){
		if(mJsonResult != null && mJsonResult.jsonObject != null){
			return mJsonResult.jsonObject.toString();
		} else {
			// With no JSON behind it, for example after the no-argument constructor, this returns
			// Object.toString: the class name and a hash.
			return toString();
		}
	}
	/**
	 * Returns the bytes this app's UID received and sent since the previous call and stores the
	 * new total in the application's SystemInfo.lastbytes. It requires the application context to
	 * be a SystemInfo. The first call, when lastbytes is 0, returns 0. With lastbytes 1000 and a
	 * current total of 1500, it returns 500. A smaller current total gives a negative difference,
	 * which is clamped to 0.
	 */
	private long getUsedBytesForApp(Context context) {
		synchronized (this) {
			SystemInfo mInfo = (SystemInfo) context.getApplicationContext();
			int UID = context.getApplicationInfo().uid;
			// 得到接收和发送的数据
			long usedData = TrafficStats.getUidRxBytes(UID)
					+ TrafficStats.getUidTxBytes(UID);
			if (mInfo.lastbytes == 0) {
				mInfo.lastbytes = usedData;
			}

			long temp = usedData - mInfo.lastbytes;
			mInfo.lastbytes = usedData;
			if (temp < 0) {
				temp = 0;
			}
			return temp;
		}
	}
}
