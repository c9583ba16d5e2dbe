package com.norlevik.activity.token;

import static org.junit.Assert.assertFalse;

import com.norlevik.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The disabled-token screen opens after a login with its action bar hidden. */
@RunWith(RobolectricTestRunner.class)
public class DesabilitadoActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void opensWithTheBarHidden() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		DesabilitadoActivity activity = Robolectric.buildActivity(DesabilitadoActivity.class).setup().get();
		assertFalse(activity.getSupportActionBar().isShowing());
	}
}
