// Stand-in for com.google.android.maps.Overlay (Google Maps API v1 for Android, not served by a
// registry): something drawn over a MapView. MapView calls draw(canvas, mapView, shadow, when) for the
// shadow pass and then the normal pass; by default that hands on to draw(canvas, mapView, shadow).
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
