/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain View holding a BaiduMap. */
public class MapView extends View {
	final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() { return map; }
	/**
	 * These do nothing here, while the real view pauses, resumes and releases its map.
	 */
	public void onPause() {}
	public void onResume() {}
	public void onDestroy() {}
}
