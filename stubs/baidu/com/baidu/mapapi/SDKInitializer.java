/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Does nothing here, unlike the real call, which sets up the map SDK.
	 */
	public static void initialize(Context context) {}
}
