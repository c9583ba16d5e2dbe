package com.norlevik.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norlevik.StandIn;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.timeline.TimeLineActivity;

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
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		ItemLinkHelper token = StandIn.menuItem("TOKEN");
		String desafio = Http.postIDOPNoCache("", token.getIds(), token.getOp(), (String[]) null);
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		home.startValidaTokenJSON(desafio);
		Intent next = shadowOf(home).getNextStartedActivityForResult().intent;

		ValidaTokenActivity activity = Robolectric.buildActivity(ValidaTokenActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.findViewById(R.id.llTokenApp).isShown());
		for (int id : new int[]{R.id.etTokenChaveiro, R.id.etTokenSMS, R.id.etTokenAplicativoOutro, R.id.lvDispositivos, R.id.popup_token_invalido}) {
			assertFalse(activity.findViewById(id).isShown());
		}
	}
}
