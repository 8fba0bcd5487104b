/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.location;

public class BDLocation {
	double latitude, longitude;
	int locType;
	/**
	 * This stub never sets these, so district, city and address are always null, unlike the real
	 * SDK, which can fill them.
	 */
	String district, city, addrStr;

	public BDLocation(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public int getLocType() { return locType; }
	public String getDistrict() { return district; }
	public String getCity() { return city; }
	public String getAddrStr() { return addrStr; }
}
