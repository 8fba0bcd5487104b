/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	public int fillColor, radius;
	public LatLng center;
	public Stroke stroke;

	public CircleOptions fillColor(int color) { fillColor = color; return this; }
	public CircleOptions center(LatLng center) { this.center = center; return this; }
	public CircleOptions stroke(Stroke stroke) { this.stroke = stroke; return this; }
	public CircleOptions radius(int radius) { this.radius = radius; return this; }
}
