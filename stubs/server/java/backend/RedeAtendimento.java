// Part of the backend stand-in (stubs/server): the bank's ATM/branch locator, a plain XML service
// (POST xml=<busca>…</busca>, form-encoded) answered from the data set's "rede": the cities and
// neighbourhoods of a state, the places of a neighbourhood, and the places nearest to a point.
package backend;

import static backend.Dados.texto;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class RedeAtendimento {

	static final String CAMINHO = "/ServicoRedeAtendimentoWeb/rede_atendimento";

	/** Places farther than this from the point are not "near". */
	private static final double RAIO_KM = 30;

	private final Dados dados;

	private RedeAtendimento(Dados dados) {
		this.dados = dados;
	}

	static void registrar(Backend backend) {
		backend.http(CAMINHO, new RedeAtendimento(backend.dados)::atender);
	}

	private void atender(HttpExchange troca) throws IOException {
		String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String resposta;
		try {
			String xml = URLDecoder.decode(corpo.substring(corpo.indexOf('=') + 1), "UTF-8");
			Element busca = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			resposta = responder(campo(busca, "passo"), campo(busca, "tipo"), busca);
		} catch (Exception e) {
			resposta = erro("99", "REQUISICAO INVALIDA");
		}
		Backend.enviar(troca, 200, "text/xml; charset=utf-8", resposta.getBytes(StandardCharsets.UTF_8));
	}

	private String responder(String passo, String tipo, Element busca) {
		List<JsonObject> locais = new ArrayList<>();
		for (JsonElement local : dados.raiz.getAsJsonObject("rede").getAsJsonArray("AGENCIA".equals(tipo) ? "agencias" : "caixas")) {
			if ("AGENCIA".equals(tipo) || tipo.equals(texto(local, "tipo"))) {
				locais.add(local.getAsJsonObject());
			}
		}
		String uf = campo(busca, "uf"), cidade = campo(busca, "cidade"), bairro = campo(busca, "bairro");
		if ("LISTAR_CIDADES_UF".equals(passo) || "LISTAR_BAIRROS_CIDADE".equals(passo)) {
			boolean cidades = "LISTAR_CIDADES_UF".equals(passo);
			Set<String> nomes = new LinkedHashSet<>();
			for (JsonObject local : locais) {
				if (uf.equals(texto(local, "uf")) && (cidades || cidade.equals(texto(local, "cidade")))) {
					nomes.add(texto(local, cidades ? "cidade" : "bairro"));
				}
			}
			StringBuilder xml = new StringBuilder();
			for (String nome : nomes) {
				xml.append("<x>").append(escapar(nome)).append("</x>");
			}
			String lista = cidades ? "cidades" : "bairros";
			return "<resultado><" + lista + ">" + xml + "</" + lista + "></resultado>";
		}
		List<JsonObject> achados = new ArrayList<>();
		if ("LISTAR_RESULTADO_ECB".equals(passo)) {
			for (JsonObject local : locais) {
				if (confere(uf, local, "uf") && confere(cidade, local, "cidade") && confere(bairro, local, "bairro")) {
					achados.add(local);
				}
			}
		} else if (passo != null && passo.endsWith("_PROXIMIDADE")) {
			double latitude = Double.parseDouble(campo(busca, "latitude"));
			double longitude = Double.parseDouble(campo(busca, "longitude"));
			for (JsonObject local : locais) {
				if (km(local, latitude, longitude) <= RAIO_KM) {
					achados.add(local);
				}
			}
			achados.sort(Comparator.comparingDouble(local -> km(local, latitude, longitude)));
		}
		if (achados.isEmpty()) {
			return erro("1", "NENHUM RESULTADO ENCONTRADO");
		}
		boolean agencias = "AGENCIA".equals(tipo);
		StringBuilder xml = new StringBuilder(agencias ? "<resultado><agencias>" : "<resultado><caixas>");
		for (JsonObject local : achados) {
			String item = agencias ? "agencia" : "caixa";
			xml.append('<').append(item).append('>');
			for (Map.Entry<String, JsonElement> campo : local.entrySet()) {
				if (!"tipo".equals(campo.getKey())) {
					xml.append('<').append(campo.getKey()).append('>').append(escapar(campo.getValue().getAsString()))
							.append("</").append(campo.getKey()).append('>');
				}
			}
			xml.append("</").append(item).append('>');
		}
		return xml.append(agencias ? "</agencias></resultado>" : "</caixas></resultado>").toString();
	}

	/** An empty or absent criterion matches every place. */
	private static boolean confere(String valor, JsonObject local, String chave) {
		return valor == null || valor.isEmpty() || valor.equalsIgnoreCase(texto(local, chave));
	}

	/** Great-circle distance in km. */
	private static double km(JsonObject local, double latitude, double longitude) {
		double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(Double.parseDouble(texto(local, "latitude")));
		double dLon = Math.toRadians(Double.parseDouble(texto(local, "longitude")) - longitude);
		return 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
	}

	private static String campo(Element busca, String nome) {
		Node no = busca.getElementsByTagName(nome).item(0);
		return no == null ? null : no.getTextContent();
	}

	private static String erro(String codigo, String mensagem) {
		return "<erro><codigo>" + codigo + "</codigo><mensagem>" + mensagem + "</mensagem></erro>";
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
