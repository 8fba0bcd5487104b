/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** Keeps what it is given. */
public class BaiduMap {
	/**
	 * Nothing is drawn: overlays, status and location data are only kept in these fields, unlike
	 * the real map.
	 */
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	public MapStatusUpdate mapStatus;
	public MyLocationData myLocationData;

	public void setMapStatus(MapStatusUpdate status) { mapStatus = status; }
	public void clear() { overlays.clear(); }
	public void addOverlay(OverlayOptions options) { overlays.add(options); }
	public void setMyLocationData(MyLocationData data) { myLocationData = data; }
}
