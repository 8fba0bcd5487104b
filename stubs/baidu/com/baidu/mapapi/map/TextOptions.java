/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
	public int fontSize, fontColor;
	public String text;
	public float rotate;
	public LatLng position;

	public TextOptions fontSize(int size) { fontSize = size; return this; }
	public TextOptions fontColor(int color) { fontColor = color; return this; }
	public TextOptions text(String text) { this.text = text; return this; }
	public TextOptions rotate(float rotate) { this.rotate = rotate; return this; }
	public TextOptions position(LatLng position) { this.position = position; return this; }
}
