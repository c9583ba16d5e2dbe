// Stand-in for com.google.android.maps.Projection (Google Maps API v1 for Android, not served by a
// registry): converts between GeoPoints and the MapView's pixels (Web Mercator, 256-pixel tiles, the
// map's center at the view's center).
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, mapView.getZoomLevel());
	}

	private double worldX(double lonDeg) {
		return (lonDeg + 180.0) / 360.0 * worldSize();
	}

	private double worldY(double latDeg) {
		double sin = Math.sin(Math.toRadians(latDeg));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		double dx = worldX(in.getLongitudeE6() / 1E6) - worldX(center.getLongitudeE6() / 1E6);
		double dy = worldY(in.getLatitudeE6() / 1E6) - worldY(center.getLatitudeE6() / 1E6);
		out.set((int) Math.round(mapView.getWidth() / 2.0 + dx), (int) Math.round(mapView.getHeight() / 2.0 + dy));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double wx = worldX(center.getLongitudeE6() / 1E6) + x - mapView.getWidth() / 2.0;
		double wy = worldY(center.getLatitudeE6() / 1E6) + y - mapView.getHeight() / 2.0;
		double lon = wx / worldSize() * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
