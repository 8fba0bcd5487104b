/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
	/**
	 * This stub's LocationClient never calls onReceivePoi.
	 */
	void onReceivePoi(BDLocation location);
}
