/*
 * Logs the StandIn holder in, builds the points programme activity, drains the main looper and
 * then checks the balance and expiring-points text views against the data set's values.
 */
package com.norlevik.programapontos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points programme screen of the holder. */
@RunWith(RobolectricTestRunner.class)
public class ProgramarDePontosActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void holderSeesTheBalanceAndWhatExpires() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		ProgramarDePontosActivity activity = Robolectric.buildActivity(ProgramarDePontosActivity.class).setup().get();
		// Runs what was posted to the main looper during setup, so the texts below are read after
		// the screen has filled them.
		shadowOf(Looper.getMainLooper()).idle();

		String saldo = ((TextView) activity.findViewById(R.id.valor_salto_pontos)).getText().toString();
		// The balance is expected with a dot as thousands separator ("12.850"), while the expiring
		// count below is expected with none ("1200").
		assertEquals("12.850", saldo);
		assertEquals("1200", ((TextView) activity.findViewById(R.id.vlw_pontos_expirar)).getText().toString());
	}
}
