// Part of the backend stand-in (stubs/server): the data set (stubs/server/data/backend/cliente.json) —
// one customer with a holder and an additional card, invoices by month, limits, points — and the
// values computed from it (invoice totals, due dates, available limit) in the formats the app shows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class Dados {

	private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	final JsonObject raiz;

	Dados() {
		try (Reader leitor = new InputStreamReader(Dados.class.getResourceAsStream("cliente.json"), StandardCharsets.UTF_8)) {
			raiz = JsonParser.parseReader(leitor).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("stubs/server/data/backend/cliente.json", e);
		}
	}

	JsonObject cliente() {
		return raiz.getAsJsonObject("cliente");
	}

	JsonArray cartoes() {
		return raiz.getAsJsonArray("cartoes");
	}

	/** The card with this full number, or null. */
	JsonObject cartao(String numero) {
		for (JsonElement cartao : cartoes()) {
			if (texto(cartao, "numero").equals(numero)) {
				return cartao.getAsJsonObject();
			}
		}
		return null;
	}

	/** The card with this id among the cards this login sees; an empty id gives the login's card. */
	JsonObject cartaoPorId(JsonObject login, String id) {
		if (id == null || id.isEmpty()) {
			return login;
		}
		for (JsonElement cartao : cartoesVistos(login)) {
			if (id.equals(texto(cartao, "id"))) {
				return cartao.getAsJsonObject();
			}
		}
		return null;
	}

	/** A card as the app's CardModel reads it (snake_case keys). */
	static JsonObject cardModel(JsonObject cartao) {
		return obj("numero_cartao", texto(cartao, "numero"), "nome_cartao", texto(cartao, "nome"), "id_cartao", texto(cartao, "id"),
				"codigo_produto", texto(cartao, "produto"), "nome_cliente", texto(cartao, "portador"), "dn", texto(cartao, "dn"),
				"bandeira_cartao", "V".equals(texto(cartao, "bandeira")) ? "VISA" : "MASTERCARD");
	}

	/** The invoice due "mes" months from the current one, or null. */
	JsonObject fatura(int mes) {
		for (JsonElement fatura : faturas()) {
			if (fatura.getAsJsonObject().get("mes").getAsInt() == mes) {
				return fatura.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject anterior(JsonObject fatura) {
		return fatura(fatura.get("mes").getAsInt() - 1);
	}

	/** The invoice's entries made with the cards this card sees. */
	JsonArray lancamentos(JsonObject fatura, JsonObject cartao) {
		JsonArray vistos = new JsonArray();
		for (JsonElement lancamento : fatura.getAsJsonArray("lancamentos")) {
			if (ve(cartao, texto(lancamento, "final"))) {
				vistos.add(lancamento);
			}
		}
		return vistos;
	}

	/** The card whose number ends with these digits. */
	JsonObject cartaoFinal(String finalCartao) {
		for (JsonElement cartao : cartoes()) {
			if (finalDe(cartao.getAsJsonObject()).equals(finalCartao)) {
				return cartao.getAsJsonObject();
			}
		}
		return null;
	}

	/** {k1, v1, k2, v2, ...}: strings, numbers, booleans, JSON elements; null gives JSON null. */
	static JsonObject obj(Object... pares) {
		JsonObject objeto = new JsonObject();
		for (int i = 0; i < pares.length; i += 2) {
			String chave = (String) pares[i];
			Object valor = pares[i + 1];
			if (valor instanceof JsonElement) {
				objeto.add(chave, (JsonElement) valor);
			} else if (valor instanceof Number) {
				objeto.addProperty(chave, (Number) valor);
			} else if (valor instanceof Boolean) {
				objeto.addProperty(chave, (Boolean) valor);
			} else if (valor == null) {
				objeto.add(chave, JsonNull.INSTANCE);
			} else {
				objeto.addProperty(chave, valor.toString());
			}
		}
		return objeto;
	}

	static JsonArray lista(JsonElement... itens) {
		JsonArray lista = new JsonArray();
		for (JsonElement item : itens) {
			lista.add(item);
		}
		return lista;
	}

	/** The services' status_servico: whether it succeeded, and its messages. */
	static JsonObject status(boolean sucesso, JsonObject... mensagens) {
		return obj("sucesso", sucesso, "mensagens", lista(mensagens));
	}

	/** status_servico with the answer of one service ("api", its code and body). */
	static JsonObject status(boolean sucesso, String api, int codigo, String corpo) {
		return status(sucesso, obj("api", api, "codigo_resposta", codigo, "corpo_resposta", corpo));
	}

	static double centavos(double valor) {
		return Math.round(valor * 100) / 100.0;
	}

	static String texto(JsonElement objeto, String chave) {
		JsonElement valor = objeto.getAsJsonObject().get(chave);
		return valor == null ? null : valor.getAsString();
	}

	static String finalDe(JsonObject cartao) {
		String numero = texto(cartao, "numero");
		return numero.substring(numero.length() - 4);
	}

	static boolean titular(JsonObject cartao) {
		return "T".equals(texto(cartao, "titularidade"));
	}

	/** Cards a login sees (blocked ones aside): the holder sees every card, an additional card only itself. */
	JsonArray cartoesVistos(JsonObject cartao) {
		JsonArray vistos = new JsonArray();
		for (JsonElement outro : titular(cartao) ? cartoes() : lista(cartao)) {
			if (!outro.getAsJsonObject().has("bloqueado")) {
				vistos.add(outro);
			}
		}
		return vistos;
	}

	/** Invoices, newest first in the file; "mes" is the due month relative to the current one. */
	JsonArray faturas() {
		return raiz.getAsJsonArray("faturas");
	}

	/** The invoice to pay now: the closed one, else the open one. */
	JsonObject faturaAtual() {
		JsonObject aberta = null;
		for (JsonElement fatura : faturas()) {
			String situacao = texto(fatura, "situacao");
			if ("fechada".equals(situacao)) {
				return fatura.getAsJsonObject();
			}
			if ("aberta".equals(situacao)) {
				aberta = fatura.getAsJsonObject();
			}
		}
		return aberta;
	}

	/**
	 * Due date: the current invoice ("mes" 0) falls due some days from today (cliente.venceEmDias), so it is
	 * always closed and not yet due; the others a month apart.
	 */
	LocalDate vencimento(JsonObject fatura) {
		return vencimento(fatura.get("mes").getAsInt());
	}

	/** Due date of the invoice "mes" months from the current one (whether the data set has it or not). */
	LocalDate vencimento(int mes) {
		return LocalDate.now().plusDays(cliente().get("venceEmDias").getAsInt()).plusMonths(mes).minusDays(Backend.diasAntecipados);
	}

	/** Closing date: cliente.diasFechamento days before the due date. */
	LocalDate fechamento(JsonObject fatura) {
		return vencimento(fatura).minusDays(cliente().get("diasFechamento").getAsInt());
	}

	/** Date of a purchase: "dia" days after the previous closing (the start of the invoice's cycle). */
	LocalDate dataCompra(JsonObject fatura, JsonObject lancamento) {
		return fechamento(fatura).minusMonths(1).plusDays(lancamento.get("dia").getAsInt());
	}

	/** Total of the invoice's purchases made with the cards this login sees. */
	double total(JsonObject fatura, JsonObject cartao) {
		double total = 0;
		for (JsonElement lancamento : fatura.getAsJsonArray("lancamentos")) {
			if (ve(cartao, texto(lancamento, "final"))) {
				total += lancamento.getAsJsonObject().get("valor").getAsDouble();
			}
		}
		return centavos(total);
	}

	/** One card's purchases in an invoice: the national and the international ones, with their sums (international in reais and dollars). */
	static class Compras {
		final JsonObject cartao;
		final List<JsonObject> nacionais = new ArrayList<>();
		final List<JsonObject> internacionais = new ArrayList<>();
		double nacional, internacional, dolar;

		Compras(JsonObject cartao) {
			this.cartao = cartao;
		}
	}

	/** The invoice's purchases of each card this login sees, in the data set's order. */
	List<Compras> compras(JsonObject fatura, JsonObject login) {
		List<Compras> porCartao = new ArrayList<>();
		for (JsonElement dono : cartoes()) {
			Compras compras = new Compras(dono.getAsJsonObject());
			if (!ve(login, finalDe(compras.cartao))) {
				continue;
			}
			for (JsonElement item : fatura.getAsJsonArray("lancamentos")) {
				JsonObject lancamento = item.getAsJsonObject();
				if (!finalDe(compras.cartao).equals(texto(lancamento, "final"))) {
					continue;
				}
				double valor = lancamento.get("valor").getAsDouble();
				if (lancamento.has("internacional")) {
					compras.internacionais.add(lancamento);
					compras.internacional += valor;
					compras.dolar += lancamento.get("dolar").getAsDouble();
				} else {
					compras.nacionais.add(lancamento);
					compras.nacional += valor;
				}
			}
			porCartao.add(compras);
		}
		return porCartao;
	}

	boolean ve(JsonObject cartao, String finalCartao) {
		return titular(cartao) || finalDe(cartao).equals(finalCartao);
	}

	/** Digits of the invoice's bill (bank, card, due date, amount in cents), zero-padded to "digitos" (47 line, 44 barcode). */
	String linhaDigitavel(JsonObject fatura, JsonObject cartao, int digitos) {
		String linha = String.format("34191%s%s%010d", finalDe(cartao), vencimento(fatura).toString().replace("-", ""),
				Math.round(total(fatura, cartao) * 100));
		return (linha + "0".repeat(digitos)).substring(0, digitos);
	}

	/** Minimum payment: 15% of the total. */
	static double minimo(double total) {
		return Math.round(total * 15) / 100.0;
	}

	double limiteTotal(JsonObject cartao) {
		return raiz.getAsJsonObject("limites").get(titular(cartao) ? "total" : "adicional").getAsDouble();
	}

	/** Purchases of this card (the holder: of all cards) in invoices not yet paid. */
	double usado(JsonObject cartao) {
		double usado = 0;
		for (JsonElement fatura : faturas()) {
			if (!"paga".equals(texto(fatura, "situacao"))) {
				usado += total(fatura.getAsJsonObject(), cartao);
			}
		}
		return centavos(usado);
	}

	/** The account's limit minus what all cards used; an additional card also within its own limit. */
	double limiteDisponivel(JsonObject cartao) {
		double conta = centavos(raiz.getAsJsonObject("limites").get("total").getAsDouble() - usado(cartoes().get(0).getAsJsonObject()));
		return titular(cartao) ? conta : Math.min(conta, centavos(limiteTotal(cartao) - usado(cartao)));
	}

	/** How the customer receives the invoice: "correio" or, with the digital invoice, "internet". */
	String recebimento() {
		return texto(raiz.getAsJsonObject("faturaDigital"), "recebimento");
	}

	/** The points programme: balance of the data set, points still to be released from the open invoice. */
	JsonObject programaPonto() {
		JsonObject pontos = raiz.getAsJsonObject("pontos");
		JsonObject aberta = faturaAtual();
		if ("fechada".equals(texto(aberta, "situacao")) && fatura(aberta.get("mes").getAsInt() + 1) != null) {
			aberta = fatura(aberta.get("mes").getAsInt() + 1);
		}
		long liberar = Math.round(total(aberta, cartoes().get(0).getAsJsonObject()) / pontos.get("cotacao").getAsDouble()
				* pontos.get("pontosPorDolar").getAsDouble());
		return obj("codigoProgramaRecompensas", 1, "nomeProgramaRecompensas", texto(pontos, "programa"), "mensagem", null,
				"saldoAtual", pontos.get("saldo").getAsInt(), "saldoLiberar", liberar, "saldoExpirar", pontos.get("aExpirar").getAsInt(),
				"dataSaldoExpirar", iso(LocalDate.now().withDayOfYear(1).plusYears(1).minusDays(1)));
	}

	double saqueTotal() {
		return raiz.getAsJsonObject("limites").get("saque").getAsDouble();
	}

	/** 1234.5 -> "1.234,50" */
	static String moeda(double valor) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
		simbolos.setDecimalSeparator(',');
		simbolos.setGroupingSeparator('.');
		return new DecimalFormat("#,##0.00", simbolos).format(Math.abs(valor));
	}

	static String data(LocalDate data) {
		return DATA.format(data);
	}

	/** 2024-05-20 */
	static String iso(LocalDate data) {
		return data.toString();
	}
}
