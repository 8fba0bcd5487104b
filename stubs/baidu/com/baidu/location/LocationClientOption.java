/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.location;

public class LocationClientOption {
	/**
	 * The real option defaults to 0, which means a single fix. This stub starts at 1000 and
	 * repeats at any span.
	 */
	int scanSpan = 1000;

	/**
	 * These setters keep nothing, so they change nothing here, unlike the real option.
	 */
	public void setOpenGps(boolean open) {}
	public void setCoorType(String type) {}
	public void setPriority(int priority) {}
	public void setProdName(String name) {}
	public void setScanSpan(int span) { scanSpan = span; }
}
