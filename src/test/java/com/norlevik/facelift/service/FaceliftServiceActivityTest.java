/*
 * Opens the unlock-card row of the services tab with the server property pointed at a path that
 * does not answer, then checks that the error screen follows. It then checks that the retry
 * reopens the unlock screen, which loads normally once the property is back.
 */
package com.norlevik.facelift.service;

import static org.junit.Assert.assertEquals;
import static com.norlevik.StandIn.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.desbloqueiodecartao.DesbloqueioDeCartaoActivity;
import com.norlevik.facelift.erro.FaceliftErroActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The services tab: a row opens its screen, and a server error there opens the error screen. */
@RunWith(RobolectricTestRunner.class)
public class FaceliftServiceActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void unlockRowFailingOnTheServerShowsTheErrorScreenWhoseRetryReopensIt() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		StandIn.servico(ItemService.Type.UNLOCK_CARD);
		Intent unlock = next(DesbloqueioDeCartaoActivity.class);

		// The middleware answers nothing at another path: the card list fails.
		String servidor = System.getProperty("norlevik.servidor");
		System.setProperty("norlevik.servidor", servidor.replace("middleware", "fora"));
		Robolectric.buildActivity(DesbloqueioDeCartaoActivity.class, unlock).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Restored right after the failing load has run on the looper, so the retried screen and
		// later tests use the real path again.
		System.setProperty("norlevik.servidor", servidor);

		Activity erro = Robolectric.buildActivity(FaceliftErroActivity.class, next(FaceliftErroActivity.class)).setup().get();
		assertEquals("Ops, algo deu errado", ((TextView) erro.findViewById(R.id.error_text_titulo)).getText().toString());
		erro.findViewById(R.id.error_button_tentar_novamente).performClick();
		// The retry starts the unlock screen again. Its card-unlock section being visible shows
		// that the card list loaded this time.
		Activity again = Robolectric.buildActivity(DesbloqueioDeCartaoActivity.class, next(DesbloqueioDeCartaoActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.linear_desbloqueio_com_cartao).getVisibility());
	}

}
