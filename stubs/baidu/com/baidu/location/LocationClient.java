/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** While started, hands every scan span the last GPS fix of Android's LocationManager (loc type 61) to its listeners. */
public class LocationClient {
	final LocationManager locationManager;
	final Handler handler = new Handler(Looper.getMainLooper());
	final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	LocationClientOption option = new LocationClientOption();
	boolean started;

	final Runnable scan = new Runnable() {
		public void run() {
			if (!started) return;
			requestLocation();
			handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) { this.option = option; }
	public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }
	public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }
	public boolean isStarted() { return started; }

	public void start() {
		if (started) return;
		started = true;
		handler.postDelayed(scan, option.scanSpan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	/** Delivers the last GPS fix now; 0 when one was delivered, 1 when there is none yet. */
	public int requestLocation() {
		// Only the GPS provider's last fix is used, so no network fix is ever delivered, unlike
		// the real client.
		Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) return 1;
		// 61 is the SDK's code for a GPS fix, and this stub never reports any other type.
		BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), 61);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
		return 0;
	}
}
