// Stand-in for com.google.android.maps.MyLocationOverlay (Google Maps API v1 for Android, not served by
// a registry): follows the device location from the platform LocationManager and draws it as a dot.
// The compass is answered as available only when the device has a magnetic-field sensor.
// Tasks handed to runOnFirstFix run once a position is known.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context context;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LocationManager locationManager;
	private Location lastFix;
	private final List<Runnable> onFirstFix = new ArrayList<>();

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
		paint.setColor(Color.BLUE);
	}

	public boolean enableMyLocation() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}
		boolean any = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 1000, 0, this);
					Location known = locationManager.getLastKnownLocation(provider);
					if (known != null && lastFix == null) {
						lastFix = known;
					}
					any = true;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: this one is not available
			}
		}
		return any;
	}

	public void disableMyLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	public boolean enableCompass() {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
	}

	public void disableCompass() {
		// enableCompass follows no sensor here, so there is nothing to stop.
	}

	public GeoPoint getMyLocation() {
		if (lastFix == null) {
			return null;
		}
		return new GeoPoint((int) Math.round(lastFix.getLatitude() * 1E6), (int) Math.round(lastFix.getLongitude() * 1E6));
	}

	/** Runs the task now when the position is known, else once the first fix arrives. */
	public boolean runOnFirstFix(Runnable task) {
		if (lastFix != null) {
			task.run();
			return true;
		}
		onFirstFix.add(task);
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint me = getMyLocation();
		if (shadow || me == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(me, null);
		canvas.drawCircle(p.x, p.y, 8 * mapView.getResources().getDisplayMetrics().density, paint);
	}

	@Override
	public void onLocationChanged(Location location) {
		lastFix = location;
		List<Runnable> tasks = new ArrayList<>(onFirstFix);
		onFirstFix.clear();
		for (Runnable task : tasks) {
			task.run();
		}
		mapView.postInvalidate();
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
}
