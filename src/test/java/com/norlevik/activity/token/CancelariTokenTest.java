/*
 * Opens the iToken screen from the settings after login. The shown code must equal TokenSeeds.code
 * for serial 000123456789 at a time taken just before or just after the screen opened, and the
 * serial line must give its last three digits. The test then goes through cancel and its
 * confirmation screen and expects Utils.possuiSemente to be false. Choreographer is paused
 * beforehand so the countdown animation does not run by itself.
 */
package com.norlevik.activity.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norlevik.StandIn.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;
import com.norlevik.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import backend.TokenSeeds;

/** The iToken the login installed: its code, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class CancelariTokenTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void tokenShowsTheCodeOfItsSerialAndCancellingRemovesTheSeed() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		Activity settings = Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup().get();
		// Clears intents the application queued so far, before the iToken row is clicked.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Frames run only as the clock is moved: the code's countdown bar, run to its end, brings on
		// the next code with a new bar, for ever.
		ShadowChoreographer.setPaused(true);
		// These two timestamps bracket the moment the screen computes its code.
		long antes = System.currentTimeMillis();
		settings.findViewById(R.id.containerItoken).performClick();
		Activity token = Robolectric.buildActivity(CancelariToken.class, next(CancelariToken.class)).setup().get();
		long depois = System.currentTimeMillis();

		// The holder's token in the data set has serial 000123456789.
		String codigo = ((TextView) token.findViewById(R.id.txv_itoken_num)).getText().toString();
		// Either time is accepted because a code step may change between the two timestamps. For
		// example, if antes falls in one step and depois in the next, the shown code equals
		// exactly one of the two.
		assertTrue(codigo, codigo.equals(TokenSeeds.code("000123456789", antes)) || codigo.equals(TokenSeeds.code("000123456789", depois)));
		// 789 is the last three digits of serial 000123456789.
		assertEquals("número de série final 789", ((TextView) token.findViewById(R.id.txv_itoken_serie)).getText().toString());

		token.findViewById(R.id.btnDesinstalarItoken).performClick();
		Activity confirmacao = Robolectric.buildActivity(CancelarTokenConfirmacao.class, next(CancelarTokenConfirmacao.class)).setup().get();
		confirmacao.findViewById(R.id.btnDesinstalarItoken).performClick();
		// Gives 100 ms of main-looper time for the cancel to complete before the seed is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		next(DesabilitadoActivity.class);
		// Checked through the confirmation activity as the context: false means no seed is left on
		// the device.
		assertFalse(Utils.possuiSemente(confirmacao));
	}

}
