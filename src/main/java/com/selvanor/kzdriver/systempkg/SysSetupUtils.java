/*
 * Wraps Android system services and settings for device identity, preference editors, vibration,
 * location provider state and network checks. Static helpers take a Context on each call. Instance
 * methods use the context given to the constructor.
 */
package com.selvanor.kzdriver.systempkg;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 系统设置工具: 设备号、偏好编辑器、震动、GPS 与网络状态
 */
public class SysSetupUtils {
	private Context context;

	public SysSetupUtils(Context context) {
		this.context = context;
	}

	/**
	 * 设备号: 能读到时取 IMEI, 否则取 ANDROID_ID, 都没有时取模拟器的全零号
	 */
	public static String getIMEIString(Context context) {
		String id = null;
		try {
			// getDeviceId can throw without phone-state permission; the catch leaves id null, so
			// the ANDROID_ID branch runs.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// 无权限时读取 ANDROID_ID
		}
		if (id == null || id.equals("")) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// When both sources give null or empty text, a fixed fifteen-character fallback is
		// returned, so callers never receive null.
		return id == null || id.equals("") ? "000000000000000" : id;
	}

	/** 当前账号和密码所在的文件 */
	public static SharedPreferences.Editor getUserNameEditor(Context context) {
		// Each call returns a fresh Editor; changes reach the file only after the caller commits
		// or applies it.
		return context.getSharedPreferences("current_user_preference", Context.MODE_PRIVATE).edit();
	}

	/** 当前账号自己的设置文件 */
	public static SharedPreferences.Editor getEditor(Context context) {
		// The file name comes from GetPreference.getCurrentUserName, so each account writes to its
		// own preference file.
		return context.getSharedPreferences(GetPreference.getCurrentUserName(context), Context.MODE_PRIVATE).edit();
	}

	public void tryShockOneTime(long milliseconds) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
	}

	/** 已开启的定位方式, 如 "gps,network" */
	public String getGpsStatus() {
		String providers = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// Null from the settings provider becomes an empty string, so callers get empty text
		// instead of null.
		return providers == null ? "" : providers;
	}

	public void goInSysGpsSetup() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK is needed because the stored context may not be an Activity. If no location
		// settings screen exists, the same intent is retargeted to the general settings page.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setAction(Settings.ACTION_SETTINGS);
			context.startActivity(intent);
		}
	}

	/** @param type ConnectivityManager.TYPE_MOBILE (0) 或 TYPE_WIFI (1) */
	public boolean isNetWorkAvaliable(int type) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(type);
		// getNetworkInfo returns null for a network type the device lacks, and that case counts as
		// unavailable.
		return info != null && info.isConnected();
	}
}
