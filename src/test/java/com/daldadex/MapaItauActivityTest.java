package com.daldadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.daldadex.lib.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The two map screens in route mode while the phone has no last known position (Robolectric's
 * default), and the device's position followed only while the screen is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MapaItauActivityTest {

	@Test
	public void routeModeWithoutALastFixShowsTheDestination() {
		assertShowsDestination(MapaItauActivity.class);
	}

	@Test
	public void offlineRouteModeWithoutALastFixShowsTheDestination() {
		assertShowsDestination(OffMapaItauActivity.class);
	}

	private static void assertShowsDestination(Class<? extends Activity> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("lat", "-23.5720").putExtra("lon", "-46.6960").putExtra("mapa", "rota");
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		MapView map = (MapView) controller.get().findViewById(R.id.mapview);
		assertEquals(new GeoPoint((int) (-23.5720 * 1E6), (int) (-46.6960 * 1E6)), map.getMapCenter());
		assertTrue(map.getOverlays().get(map.getOverlays().size() - 1) instanceof CustomItemizedOverlay);

		// Leaving the screen stops every location update, and coming back starts the overlay's again.
		ShadowLocationManager location = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
		controller.pause();
		assertTrue(location.getRequestLocationUpdateListeners().isEmpty());
		controller.resume();
		assertTrue(location.getRequestLocationUpdateListeners().contains(map.getOverlays().get(0)));
	}
}
