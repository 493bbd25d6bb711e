/*
 * Reports a position to the listener at most once. The first enabled provider with a cached fix
 * answers right away; otherwise the best enabled provider is asked for a single update, delivered
 * on the main thread. With no provider or no permission, nothing is reported.
 */
package com.ixnelio.t2o.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/** Hands on the phone's place once: the last known one, or else the next fix. */
public class LocationUtils {
	public interface OnGetLocation {
		void getLocation(double lon, double lat);
	}

	public void init(Context context, final OnGetLocation listener) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Provider order decides which cached fix wins, and the fix's age is not checked.
			for (String p : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null) {
					listener.getLocation(l.getLongitude(), l.getLatitude());
					return;
				}
			}
			String p = lm.getBestProvider(new Criteria(), true);
			if (p != null) {
				lm.requestSingleUpdate(p, new LocationListener() {
					@Override
					public void onLocationChanged(Location l) {
						listener.getLocation(l.getLongitude(), l.getLatitude());
					}
				}, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// No location permission: the caller keeps 0, 0.
		}
	}
}
