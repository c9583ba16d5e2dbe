package com.norlevik.faturadigital.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norlevik.StandIn;
import com.norlevik.timeline.TimeLineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's bill cells of an additional card. */
@RunWith(RobolectricTestRunner.class)
public class FaturaHomeFragmentTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void additionalCardWithAnInternationalPurchaseInItsBillSeesItsHome() {
		// The data set's closed bill holds a purchase in dollars of card 4444: that bill has no total in reais.
		StandIn.login("4532116033334444", "4321");
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(home.isFinishing());
		// the home itself, started by the login
		assertEquals(TimeLineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertNull("no error screen", shadowOf(home).getNextStartedActivity());
	}
}
