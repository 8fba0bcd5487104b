/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.mapapi.map;

public class MyLocationData {
	public final float accuracy, direction;
	public final double latitude, longitude;

	MyLocationData(Builder b) {
		accuracy = b.accuracy;
		direction = b.direction;
		latitude = b.latitude;
		longitude = b.longitude;
	}

	public static class Builder {
		float accuracy, direction;
		double latitude, longitude;

		public Builder accuracy(float accuracy) { this.accuracy = accuracy; return this; }
		public Builder direction(float direction) { this.direction = direction; return this; }
		public Builder latitude(double latitude) { this.latitude = latitude; return this; }
		public Builder longitude(double longitude) { this.longitude = longitude; return this; }
		public MyLocationData build() { return new MyLocationData(this); }
	}
}
