/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.mapapi.map;

public class Stroke {
	public final int width;
	public final int color;

	public Stroke(int width, int color) {
		this.width = width;
		this.color = color;
	}
}
