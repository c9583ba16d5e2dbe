/*
 * Shows a destination on a map with a marker and the device's own position, and in route mode
 * fetches directions as KML over HTTP and draws them. onCreate reads the extras, builds the
 * overlays and, when a cached fix exists, starts a background thread running drawPath. drawPath
 * parses the reply and passes each route overlay through addOverlay to the UI thread. onPause
 * stops the GPS listener and the location overlay; onResume restarts only the overlay, not the
 * listener.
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

/**
 * Map screen for the point given by the "lat" and "lon" extras. When the "mapa" extra is exactly
 * "rota", it also draws a route from the phone's last known position, when there is one, to that
 * point.
 */
public class MapaItauActivity extends MapActivity {

    private MapView mapview;

    /**
     * The map view's own overlay list, fetched in onCreate, so anything added here is drawn by the
     * map.
     */
    private List<Overlay> mapOverlays;

    private CustomItemizedOverlay itemizedOverlay;

    // fetch the system's LOCATION manager
    private LocationManager      locationMana;
    // phone's current position
    private Location             curLocation;
    /**
     * Draws the device position and compass; onPause disables it and onResume enables it again.
     */
    private MyLocationOverlay    mlo;

    /**
     * Only stores the newest fix in curLocation. The route is requested once in onCreate, and only
     * when a last fix is cached, so later updates do not draw or redraw it.
     */
    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            curLocation = location;
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        mapview = (MapView) findViewById(R.id.mapview);

        Bundle bundle = getIntent().getExtras();
        String strLat = bundle.getString("lat");
        String strLon = bundle.getString("lon");
        String strTyp = bundle.getString("mapa");

        if (strTyp != null && strTyp.contentEquals("rota")) {
            // locationMana is only assigned in this branch, which is why stopListeners checks it
            // for null.
            locationMana = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A minimum time and distance of 0 ask for every GPS update the provider produces.
            locationMana.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);

            // The cached GPS fix is tried first and the network fix is the fallback; either is
            // null if that provider never produced a fix.
            curLocation = locationMana.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (curLocation == null) {
                curLocation = locationMana.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } 

            // With no cached fix at all, only the route and the move to the current position are
            // skipped.
            if (curLocation != null) {
                double atu_lat = curLocation.getLatitude();
                double atu_lon = curLocation.getLongitude();
                // A missing or non-numeric "lat" or "lon" extra makes parseDouble throw here and
                // onCreate fails.
                double dest_lat = Double.parseDouble(strLat);
                double dest_lon = Double.parseDouble(strLon);
                // GeoPoint takes microdegrees: -23.5505 * 1E6 = -23550500, and the int cast
                // truncates toward zero, dropping digits past the sixth decimal.
                final GeoPoint atu_point = new GeoPoint((int) (atu_lat * 1E6), (int) (atu_lon * 1E6));
                final GeoPoint dest_point = new GeoPoint((int) (dest_lat * 1E6), (int) (dest_lon * 1E6));

                // The route request runs on its own thread; drawPath hands each overlay to the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drawPath(atu_point, dest_point, Color.GREEN, mapview);
                    }
                }).start();

                // Starts an animated pan to the current position; setCenter to the destination is
                // called further down in the same pass.
                mapview.getController().animateTo(atu_point);
            }
            // Zoom 16 is applied whether or not a fix was found; the marker-only branch uses 17.
            mapview.getController().setZoom(16);

            mlo = new MyLocationOverlay(MapaItauActivity.this, mapview);
            mlo.enableCompass();
            mlo.enableMyLocation();

            mapview.getOverlays().add(mlo);

            // Logo do destino
            double lat = Double.parseDouble(strLat);
            double lon = Double.parseDouble(strLon);

            GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));

            mapview.getController().setCenter(p);

            Drawable myMarker;

            // Logo do itaú mostrando o destino
            myMarker = this.getResources().getDrawable(R.drawable.logo_itau);

            // This is the same list mlo was just added to, so the marker comes after the location
            // overlay, and route overlays added later by drawPath come after both.
            mapOverlays = mapview.getOverlays();
            itemizedOverlay = new CustomItemizedOverlay(myMarker);

            OverlayItem overlayitem = new OverlayItem(p, "", "");

            itemizedOverlay.addOverlay(overlayitem);
            mapOverlays.add(itemizedOverlay);

            mapview.setBuiltInZoomControls(true);

        } else {

            // Adicionar o logo quando não estiver desenhando a rota.
            double lat = Double.parseDouble(strLat);
            double lon = Double.parseDouble(strLon);
            GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));

            // Marker-only mode: no location service is used, only centring on the destination and
            // the location overlay.
            mapview.getController().setCenter(p);
            mapview.getController().setZoom(17);

            mlo = new MyLocationOverlay(this, mapview);
            mlo.enableCompass();
            mlo.enableMyLocation();

            mapview.getOverlays().add(mlo);


            Drawable myMarker;

            // Logo do itaú mostrando o destino
            myMarker = this.getResources().getDrawable(R.drawable.logo_itau);

            mapOverlays = mapview.getOverlays();
            itemizedOverlay = new CustomItemizedOverlay(myMarker);

            OverlayItem overlayitem = new OverlayItem(p, "", "");

            itemizedOverlay.addOverlay(overlayitem);
            mapOverlays.add(itemizedOverlay);
            mapview.setBuiltInZoomControls(true);

        }


    }

    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this answer; it is false even in route mode.
        return false;
    }

    /**
     * Builds a directions query from the two points, converting microdegrees back to degrees
     * (-23550500 / 1.0E6 = -23.5505), and blocks on the network, so it must run off the UI thread.
     */
    private void drawPath(GeoPoint src, GeoPoint dest, int color, MapView mapView) {

        HttpURLConnection conn = null;
        StringBuilder urlString = new StringBuilder();
        urlString.append("http://maps.google.com/maps?f=d&hj=en");
        urlString.append("&saddr=");// from
        urlString.append(Double.toString(src.getLatitudeE6() / 1.0E6));
        urlString.append(",");
        urlString.append(Double.toString(src.getLongitudeE6() / 1.0E6));
        urlString.append("&daddr=");// to
        urlString.append(Double.toString(dest.getLatitudeE6() / 1.0E6));
        urlString.append(",");
        urlString.append(Double.toString(dest.getLongitudeE6() / 1.0E6));
        // output=kml makes the reply a KML document, which the DOM parser below reads.
        urlString.append("&ie=UTF8&0&om=0&output=kml");
        Log.d("xxx", "URL=" + urlString.toString());
        // Get the URL
        try {
            URL url = new URL(urlString.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references in the reply are left unexpanded.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = null;
            doc = db.parse(conn.getInputStream());

            // A reply without a GeometryCollection draws nothing and raises no error.
            if (doc.getElementsByTagName("GeometryCollection").getLength() > 0) {
                // The three getFirstChild steps reach the text of the first coordinate list,
                // expected as "lng,lat lng,lat ..."; any other shape throws and is caught below.
                String path =
                    doc.getElementsByTagName("GeometryCollection").item(0).getFirstChild()
                            .getFirstChild().getFirstChild().getNodeValue();
                Log.d("xxx", "path=" + path);
                String[] pairs = path.split(" ");
                // Longitude comes first in each pair, so index 1 feeds the GeoPoint latitude:
                // "-46.63,-23.55" gives GeoPoint(-23550000, -46630000).
                String[] lngLat = pairs[0].split(","); // lngLat[0]=longitude lngLat[1]=latitude
                GeoPoint startGP =
                    new GeoPoint((int) (Double.parseDouble(lngLat[1]) * 1E6), (int) (Double
                            .parseDouble(lngLat[0]) * 1E6));

                GeoPoint gp1;
                GeoPoint gp2 = startGP;

                // The start overlay gets mode 1 and the same point as both ends.
                addOverlay(mapView,
                    new MyOverlay(startGP, startGP, 1, getApplicationContext(), mapView));
                // Each pass pairs the previous point with the next, so n points give n-1 mode-2
                // overlays in the given color.
                for (int i = 1; i < pairs.length; i++)
                {
                    lngLat = pairs[i].split(",");
                    gp1 = gp2;

                    // watch out! For GeoPoint, first:latitude, second:longtitude
                    gp2 =
                        new GeoPoint((int) (Double.parseDouble(lngLat[1]) * 1E6), (int) (Double
                                .parseDouble(lngLat[0]) * 1E6));
                    addOverlay(mapView,
                        new MyOverlay(gp1, gp2, 2, color, getApplicationContext(), mapView));
                    Log.d("xxx", "pair:" + pairs[i]);
                }

                // The end overlay uses the dest argument, not the last KML point.
                addOverlay(mapView, new MyOverlay(dest, dest, 3, getApplicationContext(), mapView));
            }

        } catch (Exception e) {
            // Any network, parse, index or number failure is only logged; overlays already queued
            // stay on the map.
            Log.e("===", "****** ERRO: " + e.getMessage());
        } finally {
            // Runs after success or failure to release the HTTP connection.
            conn.disconnect();
        }

    }

    /**
     * Adds a route overlay from the UI thread, which draws the map's overlay list, and redraws the
     * map.
     */
    private void addOverlay(final MapView mapView, final Overlay overlay) {
        // drawPath calls this from its worker thread, so the list change and redraw are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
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
        if (this.mlo != null) {
            this.mlo.enableCompass();
            this.mlo.enableMyLocation();
        }
        // postInvalidate queues a redraw.
        mapview.postInvalidate();
        mapview.bringToFront();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the GPS updates registered in onCreate and the location overlay's updates, which
        // onResume starts again.
        stopListeners();
        if (this.mlo != null) {
            this.mlo.disableMyLocation();
            this.mlo.disableCompass();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the map view's child views; the overlay list is untouched.
        this.mapview.removeAllViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        synchronized (event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_BACK:
                    // Home and Back close the activity; every key still returns false, so the
                    // event is not reported as handled.
                    finish();
                    break;
            }
            return false;
        }
    }
    /**
     * Unregister location listeners
     */
    private void stopListeners() {
        // Null when the activity was opened without route mode, since only that branch registers
        // the listener.
        if (this.locationMana != null)
            this.locationMana.removeUpdates(listener);
    }

}
