// Stand-in for com.google.android.maps.MapController (Google Maps API v1 for Android, not served by a
// registry): moves and zooms its MapView (animateTo moves at once).
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public int setZoom(int zoomLevel) {
		return mapView.zoomTo(zoomLevel);
	}
}
