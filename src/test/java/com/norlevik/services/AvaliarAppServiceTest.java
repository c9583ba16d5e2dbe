package com.norlevik.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.daldadex.security.Utilities;
import com.norlevik.StandIn;
import com.norlevik.activity.LoginActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SalvarDadosAvaliacao;
import com.norlevik.utils.TipoAplicativo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-rating services, started by the system. */
@RunWith(RobolectricTestRunner.class)
public class AvaliarAppServiceTest {

	@Rule
	public final StandIn standIn = new StandIn();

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

	@Test
	public void aRatingWhoseCommentHasQuotesIsSent() {
		Application app = RuntimeEnvironment.getApplication();
		// The extras the rating dialog gives, sent from the login screen.
		send(new Intent(app, AvaliarAppNorlevikService.class).putExtra("EMAIL", "cliente@correio.example")
				.putExtra("COMENTARIO", "O app \"novo\" \u00e9 bom\\r\u00e1pido").putExtra("NOTA", 5)
				.putExtra("FROM", LoginActivity.class.getName()).putExtra("JSON_SALVO", true));
		assertTrue(PrefUtils.getHasRaited(app));
	}

	@Test
	public void aRatingSavedAfterFailedSendsGoesOutWithTheNextStart() {
		Application app = RuntimeEnvironment.getApplication();
		// What the last failed send of a logged-in holder leaves: the body on file and its marker.
		String marker = TipoAplicativo.NORLEVIK.name() + "_" + TipoAplicativo.NORLEVIK.ordinal();
		new SalvarDadosAvaliacao(app).salvarArquivo("{\"deviceId\":\"" + Utilities.getDeviceID(app)
				+ "\",\"userId\":\"" + StandIn.CARD + "\",\"comentario\":\"Bom\",\"appId\":\"YOUR_APP_ID\",\"idCategoria\":\"0\",\"infoCliente\":\"null/" + StandIn.CARD + "/null\"}");
		PrefUtils.setString(app, marker, TipoAplicativo.NORLEVIK.name());
		// The "Para você" screen of the login starts the service on its own for it.
		send(new Intent(app, AvaliarAppNorlevikService.class).putExtra("FROM", "SobreActivity").putExtra("JSON_SALVO", true));
		assertTrue(TextUtils.isEmpty(PrefUtils.getString(app, marker)));
	}

	/** Starts the service with this intent and waits until it stops itself: sent, or saved after its retries. */
	private static void send(Intent intent) {
		Service service = Robolectric.buildService(AvaliarAppNorlevikService.class, intent).create().startCommand(0, 1).get();
		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
