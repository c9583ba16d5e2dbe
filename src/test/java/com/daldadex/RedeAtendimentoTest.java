/*
 * Drives the ATM locator's lookups against a Backend started before each test and stopped after
 * it. The tests cover the state, city and neighbourhood lists with the ATM search by
 * neighbourhood, parsing of a raw XML answer, the GPS search ordered by distance, and that
 * search's failure far from any ATM.
 */
package com.daldadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldadex.beans.Caixa;
import com.daldadex.beans.RetornoBusca;
import com.daldadex.util.Util;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The ATM locator (CaixasEletronicos/Res_Ch and Busc_gps paths) through the app's XML client against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RedeAtendimentoTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh Backend with apontarApp chained on it before any lookup runs.
		backend = Backend.iniciar().apontarApp();
	}

	@After
	public void tearDown() {
		// Stopping the backend in @After frees it even when an assertion fails.
		backend.parar();
	}

	@Test
	public void stateCityAndNeighbourhoodLeadToTheAtmsOfThatNeighbourhood() throws Exception {
		// Each lookup narrows by the previous answer: the state SP yields SAO PAULO, and that city
		// yields PINHEIROS.
		String[] cidades = PesquisaLocalizacao.listaCidade(Busca.CEI, Busca.ITAU, "SP");
		assertTrue(Arrays.asList(cidades).contains("SAO PAULO"));
		String[] bairros = PesquisaLocalizacao.listaBairro(Busca.CEI, Busca.ITAU, "SP", "SAO PAULO");
		assertTrue(Arrays.asList(bairros).contains("PINHEIROS"));

		// The same call Res_Ch makes for tipo "2".
		Caixa[] caixas = PesquisaLocalizacao.getListaCEIPorBairro(Busca.ITAU, "SP", "SAO PAULO", "PINHEIROS");
		// The list is checked for being non-empty first; otherwise the loop below would pass with
		// no ATM at all.
		assertTrue(caixas.length > 0);
		for (Caixa caixa : caixas) {
			assertEquals("PINHEIROS", caixa.getBairro());
		}
	}

	@Test
	public void twoAtmsOfOneNameInANeighbourhoodAreBothListedInTheServersOrder() throws Exception {
		// The %s slot takes the address, so the two entries share a name and differ only in
		// endereco. This means merging by name or reordering would fail the assertions.
		String caixa = "<caixa><nome>CEI METRO</nome><endereco>%s</endereco><horabe>0600</horabe><horafec>2300</horafec></caixa>";
		String xml = "<resultado><caixas>" + String.format(caixa, "RUA A") + String.format(caixa, "RUA B") + "</caixas></resultado>";
		// Resultado parses the bytes directly, with no request to the backend.
		Caixa[] caixas = new Resultado(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getCaixa();
		assertEquals("RUA A", caixas[0].endereco);
		assertEquals("RUA B", caixas[1].endereco);
	}

	@Test
	public void nearbySearchListsTheAtmsNearestFirst() {
		// Avenida Reboucas, Pinheiros: the busca of Busc_gps for tipo CEI.
		RetornoBusca retorno = Util.busca(Busca.CEI, Busca.ITAU, "-23.5720", "-46.6960");
		assertTrue(retorno.isOk());
		Caixa[] caixas = retorno.getCaixas();
		assertEquals("CEI SHOPPING ELDORADO", caixas[0].agNnome());
		// Each distance is compared with the one before it, starting at index 1, which proves the
		// list is in ascending order.
		for (int i = 1; i < caixas.length; i++) {
			assertTrue(caixas[i - 1].getDistanciaParaUsuario() <= caixas[i].getDistanciaParaUsuario());
		}
	}

	@Test
	public void nothingNearTheRequestedKindFailsTheSearchWithItsName() {
		// In the middle of the Atlantic nothing is near: the failing list is named in the message.
		RetornoBusca retorno = Util.busca(Busca.CEI, Busca.ITAU, "-30.0000", "-30.0000");
		assertFalse(retorno.isOk());
		// The message is passed as the assertion text, so a failure shows what the server said.
		assertTrue(retorno.getMensagem(), retorno.getMensagem().contains("caixas eletronicos"));
		assertNull(retorno.getCaixas());
	}
}
