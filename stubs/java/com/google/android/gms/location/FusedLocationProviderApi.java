// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services location,
// whose fused provider needs the Play services host app). Answers from the platform LocationManager:
// the last fix is the newest of the GPS, network and passive providers' last known locations, and
// updates come from the enabled GPS and network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
			LocationManager.PASSIVE_PROVIDER };

	private final Map<LocationListener, android.location.LocationListener> registered =
			new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	private static LocationManager manager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = manager(client);
		Location best = null;
		for (String provider : PROVIDERS) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// provider not allowed or not present
			}
		}
		return best;
	}

	public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		removeLocationUpdates(client, listener);
		android.location.LocationListener platform = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		LocationManager manager = manager(client);
		for (int i = 0; i < 2; i++) {
			try {
				if (manager.isProviderEnabled(PROVIDERS[i])) {
					manager.requestLocationUpdates(PROVIDERS[i], request.getInterval(), 0, platform, Looper.getMainLooper());
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// provider not allowed or not present
			}
		}
		registered.put(listener, platform);
	}

	public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener platform = registered.remove(listener);
		if (platform != null) {
			manager(client).removeUpdates(platform);
		}
	}
}
