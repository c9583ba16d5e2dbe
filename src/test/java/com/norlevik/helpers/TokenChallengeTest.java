package com.norlevik.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldadex.profilemanager.Helper;
import com.norlevik.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The iToken challenge (G770) of an operation, answered the way ValidaTokenActivity does with the app
 * token the login installed: its code unlocks the operation's answer, another code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenChallengeTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void codeOfTheTokenTheLoginInstalledUnlocksTheChallengedOperation() throws Exception {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		ItemLinkHelper token = StandIn.menuItem("TOKEN");

		JSONObject desafio = new JSONObject(Http.postIDOPNoCache("", token.getIds(), token.getOp(), (String[]) null));
		assertEquals("G770", desafio.getJSONObject("CAB_WEB").getString("@CODT"));
		JSONObject link = desafio.getJSONObject("DADOS").getJSONObject("LINKS").getJSONObject("LINK");
		assertEquals("I_TOKEN_APP", link.getString("ID_SERV"));
		// TokenFetchThread's step: the app token's link, then the LOGON_TOKEN_APP link that takes the code.
		String passo = Http.postIDOPNoCache("", link.getString("ID"), link.getString("OP"),
				new String[]{link.getString("STATUSDS"), link.getString("FINALSERIETOKEN"), link.getString("INDICE")});
		assertTrue(passo.contains("<ID_SERV>LOGON_TOKEN_APP</ID_SERV>"));
		String id = passo.replaceAll(".*<ID>([^<]*)</ID>.*", "$1");
		String op = passo.replaceAll(".*<OP>([^<]*)</OP>.*", "$1");

		assertTrue(Http.postIDOPNoCache("", id, op, new String[]{"000000"}).contains("C\u00f3digo de acesso do iToken inv\u00e1lido."));
		// ValidaTokenActivity.generateToken: the code of the token the login imported.
		String codigo = Helper.getCoreResult(Helper.readFirstEntry(), Helper.generateRandomTokens().get(0).getBytes()).getCode();
		assertTrue(Http.postIDOPNoCache("", id, op, new String[]{codigo}).contains("<RESPOSTA_TOKEN>OK</RESPOSTA_TOKEN>"));
	}
}
