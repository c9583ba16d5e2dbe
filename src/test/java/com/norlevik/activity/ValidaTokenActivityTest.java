/*
 * Robolectric tests of ValidaTokenActivity, started with the intent StandIn.desafioDoToken returns
 * for the holder card and password. The first test checks which input blocks are visible once the
 * main looper has run. The second points the system property norlevik.servidor elsewhere while the
 * first code goes out, then restores it and expects a retry to end the screen with RESULT_OK.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norlevik.StandIn;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The iToken challenge (G770) of a holder whose device has the app token. */
@RunWith(RobolectricTestRunner.class)
public class ValidaTokenActivityTest {

	/**
	 * JUnit applies this rule around each test. The second test also needs norlevik.servidor to be
	 * set, because it calls replace on that value.
	 */
	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void holderWithTheAppTokenSeesOnlyTheAppTokenBlock() throws Exception {
		Intent next = StandIn.desafioDoToken(StandIn.CARD, StandIn.PASSWORD);

		ValidaTokenActivity activity = Robolectric.buildActivity(ValidaTokenActivity.class, next).setup().get();
		// Runs every task queued on the main looper so far, so views changed by queued work are in
		// their final state.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.findViewById(R.id.llTokenApp).isShown());
		// isShown is false when the view or any ancestor is not visible, so each of these five
		// views must be out of sight.
		for (int id : new int[]{R.id.etTokenChaveiro, R.id.etTokenSMS, R.id.etTokenAplicativoOutro, R.id.lvDispositivos, R.id.popup_token_invalido}) {
			assertFalse(activity.findViewById(id).isShown());
		}
	}

	@Test
	public void aCodeTheServerCouldNotTakeIsSentAgainOnceItAnswers() throws Exception {
		Intent next = StandIn.desafioDoToken(StandIn.CARD, StandIn.PASSWORD);
		ValidaTokenActivity activity = Robolectric.buildActivity(ValidaTokenActivity.class, next).setup().get();

		// The middleware answers nothing at another path when the first code goes out.
		String servidor = System.getProperty("norlevik.servidor");
		// If the value does not contain "middleware", replace leaves it unchanged and the first
		// send would not fail.
		System.setProperty("norlevik.servidor", servidor.replace("middleware", "fora"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		// The value is restored only after the first 3.5 s have run, so the failed send happens
		// first and the next 3 s test the resend.
		System.setProperty("norlevik.servidor", servidor);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		// Finishing with RESULT_OK shows the resent code was accepted.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
