/*
 * Stand-in for Google Play services' fused location client. getLastLocation() answers with the
 * platform LocationManager's last known GPS location, else its last known network location; the
 * task fails when there is neither or when the location permission is missing.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

	private final LocationManager locationManager;

	FusedLocationProviderClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Task<Location> getLastLocation() {
		try {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location == null) {
				return Task.forException(new IllegalStateException("no last known location"));
			}
			return Task.forResult(location);
		} catch (SecurityException e) {
			return Task.forException(e);
		}
	}
}
