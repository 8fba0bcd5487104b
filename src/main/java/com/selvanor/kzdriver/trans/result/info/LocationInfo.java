/*
 * Serializable address with latitude and longitude, filled from a JSON object by parse or field by
 * field through the setters.
 */
package com.selvanor.kzdriver.trans.result.info;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 位置信息
 */
public class LocationInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty string, so getAddress has text before parse runs.
	 */
	String mAddress = "";
	double mLatitude;
	double mLongitude;

	/**
	 * A missing key throws JSONException partway through, leaving any earlier fields already
	 * updated.
	 */
	public void parse(JSONObject jo) throws JSONException {
		mAddress = jo.getString("Address");
		mLatitude = jo.getDouble("Latitude");
		mLongitude = jo.getDouble("Longitude");
	}

	public String getAddress() { return mAddress; }
	public void setmAddress(String mAddress) { this.mAddress = mAddress; }
	public double getLatitude() { return mLatitude; }
	public void setmLatitude(double mLatitude) { this.mLatitude = mLatitude; }
	public double getLongitude() { return mLongitude; }
	public void setmLongitude(double mLongitude) { this.mLongitude = mLongitude; }
}
