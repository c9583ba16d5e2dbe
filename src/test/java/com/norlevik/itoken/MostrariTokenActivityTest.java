package com.norlevik.itoken;

import static org.junit.Assert.assertFalse;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.views.ITokenView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The iToken screen of the seed the login stored. */
@RunWith(RobolectricTestRunner.class)
public class MostrariTokenActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void theCountdownRunsAgainWhenTheUserComesBack() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		// Frames run only as the clock is moved; the countdown would otherwise go on for ever.
		ShadowChoreographer.setPaused(true);
		ActivityController<MostrariTokenActivity> token = Robolectric.buildActivity(MostrariTokenActivity.class).setup();
		ITokenView countdown = (ITokenView) token.get().findViewById(R.id.tokenTimer);
		assertFalse(ITokenView.isStopped(countdown));

		// Another app for a moment, then back.
		token.pause().stop().restart().start().resume();
		assertFalse(ITokenView.isStopped(countdown));
	}
}
