package com.daldadex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import unnamed.ReflectionHelper;

/** The login through the app's middleware client (settings lookup -> Configuration -> CryptoHandler) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareLoginTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.iniciar();
		System.setProperty("norlevik.servidor", backend.url());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Utilities.setDeviceID(app);
	}

	@After
	public void tearDown() {
		System.clearProperty("norlevik.servidor");
		backend.parar();
	}

	private static String parametro(String nome) throws Exception {
		return (String) ((Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod(nome).invoke(null);
	}

	private static String enviar(String operacao, String json, String userId) throws Exception {
		Configuration.setServer(parametro("\u02bb"));
		return new CryptoHandler(new RequestProperties(json, operacao, parametro("\u02ca")), userId, operacao).getData();
	}

	private static String login(String numero, String senha) throws Exception {
		return enviar("LoginNorlevik", "{\"deviceId\":\"" + Utilities.getDeviceID() + "\",\"userId\":\"" + numero.substring(12)
				+ "\",\"numeroCartao\":\"" + numero + "\",\"infoAplicativo\":\"NSAIC-02.23\",\"idTokenApl\":\"\",\"iToken\":\"N\",\"senha\":\""
				+ senha + "\"}", numero.substring(12));
	}

	@Test
	public void loginOfTheAdditionalCardGivesItsMenuWhoseMeuCartaoLinkGivesItsCard() throws Exception {
		String resposta = login("4532116033334444", "4321");
		JsonObject menu = JsonParser.parseString(resposta.substring(resposta.indexOf("<JSON>") + 6, resposta.indexOf("</JSON>"))).getAsJsonObject();
		assertEquals("A", menu.get("Titularidade").getAsString());
		assertEquals("PEDRO SOUZA LIMA", menu.get("ILCP_ListaNomes").getAsString());

		JsonObject meuCartao = null;
		for (JsonElement item : menu.getAsJsonArray("Menus")) {
			if (item.getAsJsonObject().get("mod").getAsString().equals(parametro("\u02cb"))) {
				meuCartao = item.getAsJsonObject();
			}
		}
		String pStr = "ID=" + meuCartao.get("ids").getAsString() + "&OP=" + meuCartao.get("op").getAsString() + "&codOperacao=0200A";
		String cartao = enviar("UniversalDirect", "{ \"deviceId\":\"" + Utilities.getDeviceID() + "\", \"userId\":\"4444\", \"pStr\":\""
				+ pStr + "\", \"pSv\":\"" + parametro("\u0971") + "\", \"infoAplicativo\":\"" + parametro("\u02bd") + "\" }", "4444");
		JsonObject dadosCartao = JsonParser.parseString(cartao).getAsJsonObject().getAsJsonObject("dadosCartao");
		assertEquals(1, dadosCartao.getAsJsonArray("Occurs").size());
		assertEquals("4444", dadosCartao.getAsJsonArray("Occurs").get(0).getAsJsonObject().get("NroFinalCartao").getAsString());
	}

	@Test
	public void wrongPasswordGetsTheRefusalPageWithItsMessage() throws Exception {
		String resposta = login("4532116011112222", "9999");
		assertTrue(resposta.contains("var autenticado = 'N'"));
		assertTrue(resposta.split("class=\"Texto\">(<[^>]*>)*")[1].startsWith("Senha inv"));
	}

	@Test
	public void bodyTheStandInCannotOpenIsRejected() throws Exception {
		Configuration.setServer(parametro("\u02bb"));
		try {
			Http.getContent(new RequestProperties("{\"date\":\"20250101120000\",\"hash\":\"AAAA\",\"sort\":\"AAAA\"}", "LoginNorlevik", "x"));
			fail();
		} catch (IOException esperado) {
		}
	}
}
