package com.norlevik.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norlevik.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The iToken challenge (G770) of a holder whose device has the app token. */
@RunWith(RobolectricTestRunner.class)
public class ValidaTokenActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void holderWithTheAppTokenSeesOnlyTheAppTokenBlock() throws Exception {
		Intent next = StandIn.desafioDoToken(StandIn.CARD, StandIn.PASSWORD);

		ValidaTokenActivity activity = Robolectric.buildActivity(ValidaTokenActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.findViewById(R.id.llTokenApp).isShown());
		for (int id : new int[]{R.id.etTokenChaveiro, R.id.etTokenSMS, R.id.etTokenAplicativoOutro, R.id.lvDispositivos, R.id.popup_token_invalido}) {
			assertFalse(activity.findViewById(id).isShown());
		}
	}
}
