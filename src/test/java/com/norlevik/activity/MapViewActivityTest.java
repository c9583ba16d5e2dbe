/*
 * Opens the ATM map in route mode with one ATM, given as latitude, longitude, address and distance
 * joined by semicolons. A GPS fix is then fed through the LocationManager shadow. The map's
 * overlay list must grow from two to five entries, with a MyOverlay at index 3.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.daldadex.MyOverlay;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The ATM map in route mode, opened before the phone knows its position (Robolectric's default). */
@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

	@Test
	public void theRouteIsDrawnWhenThePositionBecomesKnown() {
		// cod holds one semicolon-separated entry per ATM, and rota set to true asks for route
		// mode.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
				.putStringArrayListExtra("cod", new ArrayList<>(Arrays.asList("-23.5720;-46.6960;Av. Paulista, 1000;0,4 km")))
				.putExtra("rota", true);
		MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
		// The MapView is taken as the first child of the content frame.
		MapView map = (MapView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, map.getOverlays().size()); // the position and the ATM

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-23.5610);
		fix.setLongitude(-46.6560);
		// simulateLocation delivers the fix to the registered listeners, and idling the looper
		// runs what they post.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// Three overlays are added once the position is known, so the count goes from 2 to 5.
		assertEquals(5, map.getOverlays().size());
		assertTrue(map.getOverlays().get(3) instanceof MyOverlay);
	}
}
