package com.norlevik.services;

import static org.junit.Assert.assertEquals;

import android.app.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app-rating services, started by the system. */
@RunWith(RobolectricTestRunner.class)
public class AvaliarAppServiceTest {

	@Test
	public void restartAfterTheProcessWasKilledCarriesNoIntentAndLeavesEachServiceStanding() {
		// A sticky service whose process was killed is started again with no intent.
		assertEquals(Service.START_NOT_STICKY,
				Robolectric.buildService(AvaliarAppCredicardService.class).create().get().onStartCommand(null, 0, 1));
		assertEquals(Service.START_NOT_STICKY,
				Robolectric.buildService(AvaliarAppHipercardService.class).create().get().onStartCommand(null, 0, 1));
		assertEquals(Service.START_NOT_STICKY,
				Robolectric.buildService(AvaliarAppNorlevikService.class).create().get().onStartCommand(null, 0, 1));
	}
}
