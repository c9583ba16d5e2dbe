/*
 * Exercises the app's HTTP middleware client with the StandIn rule active. A JSON post for the
 * card-menu item, after a login, returns the logged-in card's data. A body whose hash and sort
 * cannot be decrypted makes getContent throw IOException.
 */
package com.daldadex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.google.gson.Gson;
import com.norlevik.StandIn;
import com.norlevik.activity.LoginActivity;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.utils.ParametrosApp;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's middleware client (settings lookup -> Configuration -> CryptoHandler -> Http) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareLoginTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void postJsonReachesTheStandInAndGetsTheAnswerForTheCardLoggedIn() throws Exception {
		StandIn.login("4532116033334444", "4321");
		// This item's ids and op are placed in pStr and name the operation the backend answers.
		ItemLinkHelper meuCartao = StandIn.menuItem("MEUCARTAO");

		String resposta = Http.postJSONNoCache("UniversalDirect", "{ \"deviceId\":\"" + Utilities.getDeviceID() + "\", \"userId\":\""
				+ LoginActivity.getDefaultUserId() + "\", \"pStr\":\"ID=" + meuCartao.getIds() + "&OP=" + meuCartao.getOp() + "\" }");

		MenuCartaoLinkHelper cartao = new Gson().fromJson(resposta, MenuCartaoLinkHelper.class);
		// Exactly one card occurrence is expected, and its last four digits must match the login
		// card, 4444.
		assertEquals(1, cartao.dadosCartao.Occurs.size());
		assertEquals("4444", cartao.dadosCartao.Occurs.get(0).NroFinalCartao);
	}

	@Test
	public void bodyTheStandInCannotOpenIsRejected() throws Exception {
		// This test calls getContent directly, so the server is set on Configuration first.
		Configuration.setServer(ParametrosApp.\u02bb());
		try {
			// hash and sort here are not ciphertext made for this date. fail() is reached only if
			// getContent returns without an IOException.
			com.daldadex.security.Http.getContent(new RequestProperties("{\"date\":\"20250101120000\",\"hash\":\"AAAA\",\"sort\":\"AAAA\"}", "LoginNorlevik", "x"));
			fail();
		} catch (IOException esperado) {
		}
	}
}
