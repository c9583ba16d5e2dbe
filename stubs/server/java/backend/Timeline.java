// Part of the backend stand-in (stubs/server): the logged-in home — the MyAsyncTask services
// ObterTimelineNorlevikAsync (holder: cards, limits, current and next invoice, summary, authorizations,
// points) and ObterTimelineAdicionalNorlevik (additional card), and the UniversalDirect OPs CENTRALTAREFAS
// (customer id and purchases waiting for confirmation) and SALVARATRIBUTO (acknowledges a session attribute).
package backend;

import static backend.Dados.centavos;
import static backend.Dados.iso;
import static backend.Dados.lista;
import static backend.Dados.moeda;
import static backend.Dados.obj;
import static backend.Dados.status;
import static backend.Dados.texto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class Timeline {

	private static final DateTimeFormatter MES_DIA = DateTimeFormatter.ofPattern("MM-dd");
	private static final DateTimeFormatter REGISTRO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String NACIONAIS = "MOVIMENTA\u00c7\u00d5ES NACIONAIS EM R$";
	static final String INTERNACIONAIS = "MOVIMENTA\u00c7\u00d5ES INTERNACIONAIS";

	private final Dados dados;

	Timeline(Backend backend) {
		this.dados = backend.dados;
	}

	static void registrar(Backend backend) {
		Timeline timeline = new Timeline(backend);
		backend.operacao("ObterTimelineNorlevikAsync", backend.comSessao(timeline::titular));
		backend.operacao("ObterTimelineAdicionalNorlevik", backend.comSessao(timeline::adicional));
		backend.idop("CENTRALTAREFAS", timeline::centralTarefas);
		backend.idop("SALVARATRIBUTO", pedido -> "<RESPOSTA><COD_RETORNO>00</COD_RETORNO><MENSAGEM>ATRIBUTO SALVO</MENSAGEM></RESPOSTA>");
	}

	/** Holder timeline of the card "idCartao" ("" = the login's card). */
	private String titular(Backend.Pedido pedido) {
		JsonObject login = pedido.sessao.cartao;
		JsonObject cartao = dados.cartaoPorId(login, pedido.texto("idCartao"));
		// The card answered comes first: the home shows the list's first card with this answer's invoices.
		JsonArray cartoes = cartao == null ? new JsonArray() : lista(Dados.cardModel(cartao));
		for (JsonElement visto : dados.cartoesVistos(login)) {
			if (!visto.equals(cartao)) {
				cartoes.add(Dados.cardModel(visto.getAsJsonObject()));
			}
		}
		if (cartao == null) {
			return Backend.json(obj("cartoes", cartoes, "status_servico", status(false, "fatura_norlevik", 422, "CARTAO NAO LOCALIZADO")));
		}
		JsonObject atual = dados.faturaAtual();
		JsonObject proxima = "fechada".equals(texto(atual, "situacao")) ? dados.fatura(atual.get("mes").getAsInt() + 1) : null;
		JsonObject aberta = proxima == null ? atual : proxima;
		LocalDate melhorDia = dados.fechamento(aberta).plusDays(1);
		double limite = dados.limiteTotal(cartao);
		double disponivel = dados.limiteDisponivel(cartao);
		double totalAtual = dados.total(atual, cartao);

		JsonObject resposta = obj("cartoes", cartoes,
				"status_servico", status(true, "fatura_norlevik", 200, ""),
				"data_melhor_compra", obj("data_melhor_compra", iso(melhorDia)),
				"limites", obj("numero_cartao", texto(cartao, "numero"), "tipo_limite", "fixo", "limite_credito_valor", limite,
						"limite_credito_utilizado_valor", centavos(limite - disponivel), "limite_credito_disponivel_valor", Math.abs(disponivel),
						"limite_credito_disponivel_sinal", disponivel < 0 ? "-" : "+",
						"melhor_dia", String.format("%02d", melhorDia.getDayOfMonth()),
						"dia_vencimento", String.format("%02d", dados.vencimento(atual).getDayOfMonth())),
				"faturas", obj("atual", fatura(atual, cartao), "proxima", proxima == null ? null : fatura(proxima, cartao)),
				"fatura_resumo", obj("fatura_fechada_resumo", resumo(atual, cartao), "fatura_aberta_resumo", resumo(aberta, cartao),
						"pagamento_resumo", obj("pagamento_minimo", moeda(Dados.minimo(totalAtual)), "debito_automatico", "nao"),
						"recebimento_fatura", obj("opcao_recebimento_fatura", dados.recebimento())),
				"historico_autorizacoes", autorizacoes(cartao),
				"programa_ponto", Dados.titular(cartao) ? dados.programaPonto() : null);
		return Backend.json(resposta);
	}

	/** Additional card: its own limit (in cents), its part of the current and next invoice, its authorizations. */
	private String adicional(Backend.Pedido pedido) {
		JsonObject cartao = pedido.sessao.cartao;
		JsonObject atual = dados.faturaAtual();
		JsonObject proxima = "fechada".equals(texto(atual, "situacao")) ? dados.fatura(atual.get("mes").getAsInt() + 1) : null;
		JsonObject resposta = obj("cartoes", lista(Dados.cardModel(cartao)),
				"adicional_limites", obj("limite_gastos", String.valueOf(Math.round(dados.limiteTotal(cartao) * 100)),
						"limite_gasto_disponivel", String.valueOf(Math.round(Math.max(0, dados.limiteDisponivel(cartao)) * 100))),
				"adicional_faturas", obj("atual", faturaAdicional(atual, cartao), "proxima", proxima == null ? null : faturaAdicional(proxima, cartao)),
				"historico_autorizacoes", autorizacoes(cartao),
				"status_servico", status(true, "fatura_norlevik", 200, ""));
		return Backend.json(resposta);
	}

	private JsonObject resumo(JsonObject fatura, JsonObject cartao) {
		LocalDate fechamento = dados.fechamento(fatura);
		double total = dados.total(fatura, cartao);
		return obj("total_fatura", moeda(total), "sinal_total_fatura", "+", "data_vencimento", iso(dados.vencimento(fatura)),
				"data_fechamento_fatura", iso(fechamento), "data_abertura_fatura", iso(fechamento.minusMonths(1).plusDays(1)),
				"pagamento_minimo", moeda(Dados.minimo(total)), "debito_automatico", "nao");
	}

	/** One invoice as the timeline models read it: previous balance, header, entries grouped by card. */
	JsonObject fatura(JsonObject fatura, JsonObject cartao) {
		JsonObject anterior = dados.anterior(fatura);
		double totalAnterior = anterior == null ? 0 : dados.total(anterior, cartao);
		boolean paga = anterior != null && "paga".equals(texto(anterior, "situacao"));
		LocalDate pagamento = paga ? dados.vencimento(anterior).minusDays(2) : null;
		JsonArray creditos = new JsonArray();
		if (paga) {
			creditos.add(obj("data_lancamento", MES_DIA.format(pagamento), "valor_lancamento", moeda(totalAnterior), "sinal_lancamento", "C",
					"moeda", "BRL", "pagamento_efetuado", true));
		}
		JsonArray nacionais = new JsonArray();
		JsonArray internacionais = new JsonArray();
		double totalNacional = 0, totalInternacional = 0, totalDolar = 0;
		for (Dados.Compras compras : dados.compras(fatura, cartao)) {
			String nome = texto(compras.cartao, "portador") + " - FINAL " + Dados.finalDe(compras.cartao);
			String titularidade = Dados.titular(compras.cartao) ? "Titular" : "Adicional";
			JsonArray nac = new JsonArray();
			for (JsonObject lancamento : compras.nacionais) {
				nac.add(obj("data_lancamento", MES_DIA.format(dados.dataCompra(fatura, lancamento)), "descricao_lancamento", texto(lancamento, "descricao"),
						"valor_lancamento", lancamento.get("valor").getAsDouble(), "sinal_lancamento", "D", "moeda", "BRL"));
			}
			JsonArray inter = new JsonArray();
			for (JsonObject lancamento : compras.internacionais) {
				double dolar = lancamento.get("dolar").getAsDouble();
				inter.add(obj("data_lancamento", MES_DIA.format(dados.dataCompra(fatura, lancamento)), "descricao_lancamento", texto(lancamento, "descricao"),
						"valor_pagar", lancamento.get("valor").getAsDouble(), "valor_em_dolar", dolar, "valor_moeda_compra", dolar, "moeda_compra", "USD",
						"pais_compra", "US", "sinal_lancamento", "D"));
			}
			if (nac.size() > 0) {
				nacionais.add(obj("nome_cliente", nome, "status_titularidade", titularidade, "total_lancamentos_nacionais", centavos(compras.nacional),
						"sinal_total_lancamentos_nacionais", "+", "lancamentos", nac));
			}
			if (inter.size() > 0) {
				internacionais.add(obj("nome_cliente", nome, "status_titularidade", titularidade,
						"total_lancamentos_internacionais", centavos(compras.internacional), "sinal_total_lancamentos_internacionais", "+",
						"total_lancamentos_internacionais_dolar", centavos(compras.dolar), "sinal_total_lancamentos_internacionais_dolar", "+",
						"total_retirada_exterior", 0, "total_transacoes_internacionais", centavos(compras.internacional), "repasse_iof", 0,
						"valor_em_dolar", Math.round(compras.internacional / compras.dolar * 10000) / 10000.0, "lancamentos", inter));
			}
			totalNacional += compras.nacional;
			totalInternacional += compras.internacional;
			totalDolar += compras.dolar;
		}
		return obj("status_fatura", texto(fatura, "situacao"), "nome_titular", texto(dados.cliente(), "nome"),
				"numero_cartao", texto(cartao, "numero"), "data_vencimento", iso(dados.vencimento(fatura)),
				"saldo_fatura_anterior", obj("total_fatura_anterior", moeda(totalAnterior), "sinal_total_fatura_anterior", "+",
						"total_pagamento_fatura", moeda(paga ? totalAnterior : 0), "data_ultimo_pagamento", paga ? iso(pagamento) : "",
						"creditos_pagamentos", creditos),
				"cabecalho_fatura", obj("moeda", "BRL", "total_fatura", moeda(totalNacional + totalInternacional), "sinal_total_fatura", "+",
						"saldo_fatura_anterior", moeda(paga ? 0 : totalAnterior), "sinal_saldo_fatura_anterior", "+",
						"total_lancamentos_nacionais", moeda(totalNacional), "sinal_total_lancamentos_nacionais", "+",
						"total_lancamentos_internacionais", moeda(totalInternacional), "sinal_total_lancamentos_internacionais", "+",
						"total_lancamentos_internacionais_dolar", centavos(totalDolar),
						"total_encargos_servicos", "0,00", "sinal_total_encargos_servicos", "+"),
				"lancamentos_nacionais", nacionais, "lancamentos_internacionais", internacionais,
				"lancamento_prazo_superior_40", obj("lancamentos", new JsonArray()),
				"total_encargos_servicos", obj("total_encargos_servicos", 0, "sinal_total_encargos_servicos", "+",
						"total_encargos_servicos_detalhes", new JsonArray()));
	}

	/** The additional card's part of an invoice in the legacy upper-case layout (amounts "1.234,56"). */
	private JsonObject faturaAdicional(JsonObject fatura, JsonObject cartao) {
		JsonArray nac = new JsonArray();
		JsonArray inter = new JsonArray();
		double somaNac = 0, somaDolar = 0;
		for (Dados.Compras compras : dados.compras(fatura, cartao)) {
			for (JsonObject lancamento : compras.nacionais) {
				nac.add(registro(fatura, lancamento, false));
			}
			for (JsonObject lancamento : compras.internacionais) {
				inter.add(registro(fatura, lancamento, true));
			}
			somaNac += compras.nacional;
			somaDolar += compras.dolar;
		}
		JsonArray grupos = new JsonArray();
		if (nac.size() > 0) {
			grupos.add(grupo(cartao, NACIONAIS, somaNac, nac));
		}
		if (inter.size() > 0) {
			grupos.add(grupo(cartao, INTERNACIONAIS, somaDolar, inter));
		}
		JsonObject anterior = dados.anterior(fatura);
		return obj("dados", obj("NUMEROFINALCARTAO", Dados.finalDe(cartao), "NOMETITULAR", texto(dados.cliente(), "nome"),
				"DATAFATURA", Dados.data(dados.vencimento(fatura)),
				"RESUMOFATURA", obj("VALORFATURAANTERIOR", moeda(anterior == null ? 0 : dados.total(anterior, cartao))),
				"LANCAMENTOS_FATURA", grupos));
	}

	private JsonObject registro(JsonObject fatura, JsonObject lancamento, boolean internacional) {
		LocalDate data = dados.dataCompra(fatura, lancamento);
		return obj("DIAMOVIMENTACAO", String.format("%02d", data.getDayOfMonth()),
				"MESMOVIMENTACAO", String.format("%02d", data.getMonthValue()), "DESCRICAO", texto(lancamento, "descricao"),
				internacional ? "VALOR" : "VALORCREDITO", moeda(lancamento.get(internacional ? "dolar" : "valor").getAsDouble()),
				"SINALVALOR", "D", "MOEDALOCAL", internacional ? "USD" : "R$");
	}

	private static JsonObject grupo(JsonObject cartao, String movimentacao, double total, JsonArray lancamentos) {
		return obj("NOMEADICIONAL", texto(cartao, "portador"), "NUMEROCARTAO", Dados.finalDe(cartao),
				"INDMOVIMENTACAO", obj("DESCRICAO", movimentacao), "DESCRICAO", obj("DESCRICAOTOTALIZACAO", "TOTAL"),
				"VALORLANCAMENTOCREDITO", "0,00", "VALORLANCAMENTODEBITO", moeda(total), "LANCAMENTOS", lancamentos);
	}

	/** Purchases of the current and next invoice up to now, and the data set's pending/refused ones, of the cards this card sees. */
	private JsonArray autorizacoes(JsonObject cartao) {
		JsonArray historico = new JsonArray();
		LocalDateTime agora = LocalDateTime.now();
		JsonObject atual = dados.faturaAtual();
		for (int mes = atual.get("mes").getAsInt(); dados.fatura(mes) != null && mes <= atual.get("mes").getAsInt() + 1; mes++) {
			JsonObject fatura = dados.fatura(mes);
			for (JsonElement item : dados.lancamentos(fatura, cartao)) {
				JsonObject lancamento = item.getAsJsonObject();
				int dia = lancamento.get("dia").getAsInt();
				LocalDateTime quando = dados.dataCompra(fatura, lancamento).atTime(8 + dia % 12, dia * 7 % 60, dia);
				if (!quando.isAfter(agora)) {
					historico.add(autorizacao("aprovada", quando, lancamento));
				}
			}
		}
		for (JsonElement item : dados.raiz.getAsJsonArray("autorizacoes")) {
			JsonObject autorizacao = item.getAsJsonObject();
			if (dados.ve(cartao, texto(autorizacao, "final"))) {
				LocalDateTime quando = LocalDate.now().plusDays(autorizacao.get("dias").getAsInt()).atTime(
						java.time.LocalTime.parse(texto(autorizacao, "hora")));
				historico.add(autorizacao(texto(autorizacao, "status"), quando, autorizacao));
			}
		}
		return historico;
	}

	private JsonObject autorizacao(String status, LocalDateTime quando, JsonObject lancamento) {
		JsonObject dono = dados.cartaoFinal(texto(lancamento, "final"));
		boolean internacional = lancamento.has("internacional");
		return obj("status_compra", status, "data_do_registro", REGISTRO.format(quando),
				"nome_estabelecimento", texto(lancamento, "descricao"), "descricao_estabelecimento", "",
				"valor_transacao_rs", String.valueOf(lancamento.get("valor").getAsDouble()),
				"valor_transacao_us", internacional ? String.valueOf(lancamento.get("dolar").getAsDouble()) : "0",
				"moeda", "BRL", "nome_embos", texto(dono, "portador"),
				"indicador_parcelado", lancamento.has("parcela") ? "PARCELADO" : "A VISTA",
				"indicador_titular", Dados.titular(dono) ? "TITULAR" : "ADICIONAL",
				"indicador_transacao", internacional ? "INTERNACIONAL" : "NACIONAL", "agrupamento1", "");
	}

	/** XML: the customer's CPF and the purchases (ID_TARE) waiting for the customer's confirmation. */
	private String centralTarefas(Backend.Pedido pedido) {
		StringBuilder tarefas = new StringBuilder();
		int quantidade = 0;
		for (JsonElement item : dados.raiz.getAsJsonArray("autorizacoes")) {
			if ("referida".equals(texto(item, "status")) && dados.ve(pedido.sessao.cartao, texto(item, "final"))) {
				quantidade++;
				tarefas.append("<TAREFA><ID_TARE>").append(texto(item, "tarefa")).append("</ID_TARE><DESCRICAO>")
						.append(texto(item, "descricao")).append("</DESCRICAO></TAREFA>");
			}
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><RESPOSTA><DADOS><NUM-CPF-CNPJ-CLIE>" + texto(dados.cliente(), "cpf")
				+ "</NUM-CPF-CNPJ-CLIE><QTD-OCOR>" + String.format("%03d", quantidade) + "</QTD-OCOR><TAREFAS>" + tarefas
				+ "</TAREFAS></DADOS></RESPOSTA>";
	}
}
