/*
 * Shows a map centred on the coordinates passed in the intent extras "lat" and "lon", marked with
 * a logo overlay and a device-location overlay. When the extra "mapa" equals "rota", it also reads
 * the last known device fix (GPS first, then network) and fetches a KML driving route from that
 * fix to the destination on a worker thread. The route is then added to the map as one overlay per
 * segment. Location updates only refresh curLocation. onPause removes those updates and disables
 * the location overlay, and onResume enables the overlay again.
 */
package com.daldadex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.daldadex.lib.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class OffMapaItauActivity extends MapActivity {

	/**
	 * Assigned in both branches of onCreate; the lifecycle methods still check it for null before
	 * use.
	 */
	private MyLocationOverlay mlo;
	
	// Map
	private MapView mapview;
	private List<Overlay> mapOverlays;
	private CustomItemizedOverlay itemizedOverlay;
	
	// Location
	private LocationManager locationMana;
	/**
	 * The value read in onCreate is the route's start; later listener updates overwrite it but do
	 * not redraw the route.
	 */
	private Location curLocation;
	/**
	 * Only onLocationChanged does anything; the provider and status callbacks are empty.
	 */
	private LocationListener listener = new LocationListener() {

		public void onLocationChanged(Location location) {
			curLocation = location;
		}

		public void onProviderEnabled(String provider) {

		}

		public void onProviderDisabled(String provider) {

		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {

		}
	};
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.map);
		mapview = (MapView) findViewById(R.id.mapview);		
		
		Bundle params = getIntent().getExtras();
		String lat = params.getString("lat");
		String lon = params.getString("lon");
		String type = params.getString("mapa");
		
		// contentEquals compares the exact characters, so only "rota" gives the route view; a
		// missing or different "mapa" shows just the point.
		if (type != null && type.contentEquals("rota")) {

			// Get a reference to the Location Manager
			locationMana = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			
			// Minimum time 0 and distance 0 ask for every update; stopListeners removes this
			// registration in onPause.
			locationMana.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
			curLocation = locationMana.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (curLocation == null) {
				curLocation = locationMana.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			
			// no cached fix at all: only the route and the move to the current position are skipped
			if (curLocation != null) {
				double myLat = curLocation.getLatitude();
				double myLng = curLocation.getLongitude();
				
				double destLat = Double.parseDouble(lat);
				double destLng = Double.parseDouble(lon);
				
				// GeoPoint takes integer microdegrees, e.g. -23.5505 * 1E6 = -23550500; the int
				// cast truncates toward zero.
				final GeoPoint source = new GeoPoint((int) (myLat * 1E6),	(int) (myLng * 1E6));

				final GeoPoint dest = new GeoPoint((int) (destLat * 1E6),	(int) (destLng * 1E6));
				// the route request runs on its own thread; drawPath hands each overlay to the UI thread
				new Thread(new Runnable() {
					public void run() {
						drawPath(source, dest, Color.GREEN, mapview);
					}
				}).start();
				mapview.getController().animateTo(source);
			}
			// The zoom is set whether or not a fix was found.
			mapview.getController().setZoom(16);
			
			mlo = new MyLocationOverlay(this,	mapview);
			mlo.enableCompass();
			mlo.enableMyLocation();
			mapview.getOverlays().add(mlo);

			double itauLatitude = Double.parseDouble(lat);
			double itauLongitude = Double.parseDouble(lon);
			GeoPoint point = new GeoPoint((int) (itauLatitude * 1E6), (int) (itauLongitude * 1E6));
			mapview.getController().setCenter(point);

			Drawable drawable = this.getResources().getDrawable(R.drawable.logo_itau);
			mapOverlays = mapview.getOverlays();
			itemizedOverlay = new CustomItemizedOverlay(drawable);
			
			OverlayItem overlayItem = new OverlayItem(point, "", "");
			itemizedOverlay.addOverlay(overlayItem);
			// Overlays draw in list order, so this marker, added after the location overlay, is
			// drawn over it.
			mapOverlays.add(itemizedOverlay);

			mapview.setBuiltInZoomControls(true);

		}		
		
		else {
			
			double myLat = Double.parseDouble(lat);
			double myLng = Double.parseDouble(lon);
			
			GeoPoint point = new GeoPoint((int) (myLat * 1E6),	(int) (myLng * 1E6));
			mapview.getController().setCenter(point);
			// The plain point view uses zoom 17, one step closer than the route view's 16.
			mapview.getController().setZoom(17);
			
			mlo = new MyLocationOverlay(this, mapview);
			mlo.enableCompass();
			mlo.enableMyLocation();
			mapview.getOverlays().add(mlo);

			Drawable drawable = this.getResources().getDrawable(R.drawable.logo_itau);
			mapOverlays = mapview.getOverlays();
			itemizedOverlay = new CustomItemizedOverlay(drawable);
			
			OverlayItem overlayItem = new OverlayItem(point, "", "");
			itemizedOverlay.addOverlay(overlayItem);
			mapOverlays.add(itemizedOverlay);

			mapview.setBuiltInZoomControls(true);
			
		}

	}

	/**
	 * Called on the worker thread. Overlay mode 1 marks the start, mode 2 draws a coloured segment
	 * and mode 3 marks the destination. If an exception occurs, only its message is logged, and
	 * overlays already queued stay on the map.
	 */
	private void drawPath(GeoPoint src, GeoPoint dest, int color, MapView mapView) {

		StringBuilder urlString = new StringBuilder();
		urlString.append("http://maps.google.com/maps?f=d&hj=en");
		urlString.append("&saddr=");// from
		// Converts microdegrees back to degrees, e.g. -23550500 / 1000000 = -23.5505.
		urlString.append(Double.toString((double) src.getLatitudeE6() / 1000000));
		urlString.append(",");
		urlString.append(Double.toString((double) src.getLongitudeE6() / 1000000));
		urlString.append("&daddr=");// to
		urlString.append(Double.toString((double) dest.getLatitudeE6() / 1000000));
		urlString.append(",");
		urlString.append(Double.toString((double) dest.getLongitudeE6() / 1000000));
		// output=kml asks for the route as a KML document, which is parsed below.
		urlString.append("&ie=UTF8&0&om=0&output=kml");
		Log.d("xxx", "URL=" + urlString.toString());

		// connect to map web service
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(urlString.toString())
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			Document document = documentBuilder.parse(urlConnection.getInputStream());

			// If the response has no GeometryCollection, no overlay is added at all.
			if (document.getElementsByTagName("GeometryCollection")	.getLength() > 0) {

				// The coordinate text is reached by three first-child steps below the first
				// GeometryCollection.
				String path = document.getElementsByTagName("GeometryCollection")
									.item(0).getFirstChild()
									.getFirstChild().getFirstChild().getNodeValue();

				Log.d("xxx", "path=" + path);
				// KML coordinates come as "lng,lat" pairs separated by spaces
				String[] pairs = path.split(" ");
				String[] lngLat = pairs[0].split(",");

				// Index 1 is latitude and index 0 is longitude, so "-46.6333,-23.5505" becomes
				// latitude -23.5505, longitude -46.6333.
				GeoPoint startPoint = new GeoPoint((int) (Double
						.parseDouble(lngLat[1]) * 1E6), (int) (Double
						.parseDouble(lngLat[0]) * 1E6));
				addOverlay(mapView,	new MyOverlay(startPoint, startPoint, 1,
											getApplicationContext(), mapView));

				GeoPoint gp1;
				// gp2 holds the previous point, so each loop pass draws the segment from it to the
				// new point; n pairs give n-1 segments.
				GeoPoint gp2 = startPoint;
				for (int i = 1; i < pairs.length; i++)
				{
					lngLat = pairs[i].split(",");
					gp1 = gp2;

					gp2 = new GeoPoint((int) (Double.parseDouble(lngLat[1]) * 1E6), 
							(int) (Double.parseDouble(lngLat[0]) * 1E6));

					addOverlay(mapView, new MyOverlay(gp1, gp2, 2,color, 
							getApplicationContext(),mapView));
					Log.d("xxx", "pair:" + pairs[i]);
				}
				
				// The end marker uses the requested destination, not the last KML coordinate.
				addOverlay(mapView,
						new MyOverlay(dest, dest, 3,getApplicationContext(),
								mapView));

				return;
			}

		} catch (Exception e) {
			Log.e("===", "****** ERRO: " +e.getMessage());
		} finally {
			urlConnection.disconnect();
		}
	}

	// adds a route overlay from the UI thread, which draws the map's overlay list, and redraws the map
	private void addOverlay(final MapView mapView, final Overlay overlay) {
		// Overlays are changed only on the UI thread, because drawPath runs on a worker thread.
		runOnUiThread(new Runnable() {
			public void run() {
				mapView.getOverlays().add(overlay);
				mapView.invalidate();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The location overlay follows the device again after onPause stopped it.
		if (mlo != null) {
			mlo.enableCompass();
			mlo.enableMyLocation();
		}
		// postInvalidate queues a redraw, so the map repaints with the re-enabled overlay.
		mapview.postInvalidate();
		mapview.bringToFront();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the GPS registration made in onCreate, so no fixes arrive while the activity is
		// paused.
		stopListeners();
		if (mlo != null) {
			mlo.disableMyLocation();
			mlo.disableCompass();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// removeAllViews clears the map's child views; its overlay list is not touched here.
		mapview.removeAllViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns false in every case, including after finish(), so the key is reported
		// as not handled.
		synchronized (event) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_HOME:
				case KeyEvent.KEYCODE_BACK:
					finish();
					break;
				default:
					break;
			}
		}
		return false;
	}
	
	/**
	 * locationMana is only created in the "rota" branch, so the plain map view has nothing to
	 * remove here.
	 */
	private void stopListeners() {
		if (locationMana != null) {
			locationMana.removeUpdates(this.listener);
		}
	}

}
