// Part of the backend stand-in (stubs/server): invoices — the legacy IDOP chain (MENUUSABILIDADE → card
// list → invoice dates → one invoice in the indented XML layout, or its PDF address), the invoice PDFs
// themselves (GET/HEAD, application/pdf), and the MyAsyncTask services ObterFaturaPDFNorlevik (bill of the
// current invoice), ObterBoletoPDFNorlevik (PDF of a month), ObterComprasParceladasNorlevik (instalments by
// month), ObterProgramaPontosCartoes, ObterLimitesAdicionalNorlevik and ValidaPeriodoParcelamentoNorlevik.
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

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class Faturas {

	static final String PDF = "/pcms/faturas/";
	private static final DateTimeFormatter MES_ANO = DateTimeFormatter.ofPattern("MMyyyy");

	private final Dados dados;
	private final Timeline timeline;
	/** The PDFs' server: the JDK's writes the header name "Content-type", the app looks for "Content-Type" exactly. */
	private final ServerSocket pdfs;

	private Faturas(Backend backend) throws IOException {
		this.dados = backend.dados;
		this.timeline = new Timeline(backend);
		this.pdfs = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		backend.sockets.add(pdfs);
		Thread servidor = new Thread(() -> {
			while (!pdfs.isClosed()) {
				try (Socket conexao = pdfs.accept()) {
					pdf(conexao);
				} catch (IOException | RuntimeException e) {
					// closed by Backend.parar(), or the client left
				}
			}
		});
		servidor.setDaemon(true);
		servidor.start();
	}

	static void registrar(Backend backend) throws IOException {
		Faturas faturas = new Faturas(backend);
		backend.idop("MENUUSABILIDADE", faturas::menuUsabilidade);
		backend.idop("CARTCRED_FATURA_PDF", faturas::cartoes);
		backend.idop("FATURADATAS", faturas::datas);
		backend.idop("FATURADETALHE", faturas::detalhe);
		backend.operacao("ObterFaturaPDFNorlevik", backend.comSessao(faturas::boleto));
		backend.operacao("ObterBoletoPDFNorlevik", backend.comSessao(faturas::extrato));
		backend.operacao("ObterComprasParceladasNorlevik", backend.comSessao(faturas::parceladas));
		backend.operacao("ObterProgramaPontosCartoes", backend.comSessao(faturas::pontos));
		backend.operacao("ObterLimitesAdicionalNorlevik", backend.comSessao(faturas::limiteAdicional));
		backend.operacao("ValidaPeriodoParcelamentoNorlevik", faturas::periodoParcelamento);
	}

	static String el(String nome, Object texto) {
		return "<" + nome + ">" + String.valueOf(texto).replace("&", "&amp;").replace("<", "&lt;") + "</" + nome + ">";
	}

	/** Elements each preceded by a line break (the whitespace nodes the app's positional parse expects). */
	private static String linhas(List<String> elementos) {
		return "\n" + String.join("\n", elementos) + "\n";
	}

	private String menuUsabilidade(Backend.Pedido pedido) {
		return "<RESPOSTA><LINKS>" + pedido.sessao.linkXml(150, "CARTCRED_FATURA_PDF", "CARTCRED_FATURA_PDF", true) + "</LINKS></RESPOSTA>";
	}

	/** The cards this login sees; each CARTAO: 12 text elements, FINALCARTAO at 1, the card value at 3 and 7, "S" at 5 for the login's card. */
	private String cartoes(Backend.Pedido pedido) {
		StringBuilder xml = new StringBuilder("<RESPOSTA><CARTOES>");
		for (JsonElement item : dados.cartoesVistos(pedido.sessao.cartao)) {
			JsonObject cartao = item.getAsJsonObject();
			String id = texto(cartao, "id");
			xml.append("<CARTAO>").append(el("CODCARTAO", id)).append(el("FINALCARTAO", Dados.finalDe(cartao)))
					.append(el("TITULARIDADE", texto(cartao, "titularidade"))).append(el("CARTAOFATURA", id)).append(el("BANDEIRA", "VISA"))
					.append(el("PRINCIPAL", cartao == pedido.sessao.cartao ? "S" : "N")).append(el("PORTADOR", texto(cartao, "portador")))
					.append(el("CARTAOADICIONAL", id)).append(el("PRODUTO", texto(cartao, "produto"))).append(el("NOMECARTAO", texto(cartao, "nome")))
					.append(el("DN", texto(cartao, "dn"))).append(el("IMG_CARTAO", "\\imagens\\cartao_" + texto(cartao, "dn") + ".png"))
					.append("</CARTAO>");
		}
		return xml.append("</CARTOES>").append(pedido.sessao.linkXml(151, "FATURADATAS", null, true)).append("</RESPOSTA>").toString();
	}

	/** Dates of the previous, current and next invoice of the card "cartaoId"; the codes are the due month (MMyyyy). */
	private String datas(Backend.Pedido pedido) {
		JsonObject cartao = dados.cartaoPorId(pedido.sessao.cartao, pedido.param("cartaoId"));
		if (cartao == null) {
			return "<RESPOSTA><MENSAGEM>CARTAO NAO LOCALIZADO</MENSAGEM></RESPOSTA>";
		}
		pedido.sessao.atributos.put("cartaoFatura", texto(cartao, "id"));
		JsonObject atual = dados.faturaAtual();
		JsonObject anterior = dados.anterior(atual);
		StringBuilder xml = new StringBuilder("<RESPOSTA><DATAS>");
		if (anterior != null) {
			xml.append(el("DATAANTERIOR", Dados.data(dados.vencimento(anterior)))).append(el("VALORDATAANTERIOR", codigo(anterior)));
		}
		LocalDate proxima = dados.vencimento(atual).plusMonths(1);
		xml.append(el("DATAATUAL", Dados.data(dados.vencimento(atual)))).append(el("VALORDATAATUAL", codigo(atual)))
				.append(el("DATAPROXIMAFATURA", Dados.data(proxima))).append(el("VALORDATAPROXIMAFATURA", MES_ANO.format(proxima)));
		return xml.append("</DATAS>").append(pedido.sessao.linkXml(152, "FATURADETALHE", null, true)).append("</RESPOSTA>").toString();
	}

	private String codigo(JsonObject fatura) {
		return MES_ANO.format(dados.vencimento(fatura));
	}

	/** The invoice of the code MMyyyy + 1|2|3 (previous, current, next) in the indented layout; + 0 (older months): its PDF address. */
	private String detalhe(Backend.Pedido pedido) {
		String codigo = pedido.param("cartaoId");
		JsonObject cartao = dados.cartaoPorId(pedido.sessao.cartao, pedido.sessao.atributos.get("cartaoFatura"));
		YearMonth mes = YearMonth.parse(codigo.substring(0, 6), MES_ANO);
		JsonObject fatura = faturaDoMes(mes);
		String url = "http://127.0.0.1:" + pdfs.getLocalPort() + PDF + Dados.finalDe(cartao) + "_" + codigo.substring(0, 6) + ".pdf";
		if (codigo.endsWith("0") || fatura == null) {
			List<String> mensagem = new ArrayList<>();
			mensagem.add(el("MENSAGEM", fatura == null ? "FATURA NAO DISPONIVEL" : "FATURA DISPONIVEL EM PDF"));
			mensagem.add(el("URL", url));
			return "<RESPOSTA>\n<CAB_WEB ST=\"OK\"/>\n<DADOS>" + linhas(mensagem) + "</DADOS>\n</RESPOSTA>";
		}
		return faturaXml(fatura, cartao, url);
	}

	JsonObject faturaDoMes(YearMonth mes) {
		for (JsonElement fatura : dados.faturas()) {
			if (YearMonth.from(dados.vencimento(fatura.getAsJsonObject())).equals(mes)) {
				return fatura.getAsJsonObject();
			}
		}
		return null;
	}

	private String faturaXml(JsonObject fatura, JsonObject cartao, String url) {
		double nacional = 0, reais = 0, dolares = 0;
		List<String> nacionais = new ArrayList<>();
		List<String> internacionais = new ArrayList<>();
		for (Dados.Compras compras : dados.compras(fatura, cartao)) {
			JsonObject dono = compras.cartao;
			boolean blocoTitular = Dados.titular(dono) && Dados.titular(cartao);
			List<String> nac = new ArrayList<>();
			for (JsonObject lancamento : compras.nacionais) {
				nac.addAll(dataXml(fatura, lancamento));
				nac.addAll(List.of(el("VALORCREDITO", moeda(lancamento.get("valor").getAsDouble())), el("SINALVALOR", "D")));
			}
			List<String> inter = new ArrayList<>();
			for (JsonObject lancamento : compras.internacionais) {
				String valor = moeda(lancamento.get("valor").getAsDouble());
				inter.addAll(dataXml(fatura, lancamento));
				inter.addAll(List.of(el("VALOR", moeda(lancamento.get("dolar").getAsDouble())), el("SINALVALOR", "D"), el("LOCAL", "US"),
						el("DEBITO", valor), el("MOEDALOCAL", "USD"), el("VALORDEBITO", valor)));
			}
			bloco(nacionais, nac, dono, blocoTitular, compras.nacional);
			bloco(internacionais, inter, dono, blocoTitular, compras.dolar);
			nacional += compras.nacional;
			reais += compras.internacional;
			dolares += compras.dolar;
		}
		double total = centavos(nacional + reais);
		double cotacao = dolares == 0 ? dados.raiz.getAsJsonObject("pontos").get("cotacao").getAsDouble() : reais / dolares;
		JsonObject anterior = dados.anterior(fatura);
		double valorAnterior = anterior == null ? 0 : dados.total(anterior, cartao);
		List<String> resumo = List.of(el("VALORFATURAANTERIOR", moeda(valorAnterior)), el("SINALVALORFATURAANTERIOR", "+"),
				el("VALORCREDITOSEPGTOS", moeda(anterior != null && "paga".equals(texto(anterior, "situacao")) ? valorAnterior : 0)),
				el("TOTALFATURANACIONAL", moeda(nacional)), el("SINALTOTALFATURANACIONAL", "+"),
				el("DATACOTACAODOLAR", Dados.data(dados.fechamento(fatura))), el("DESPESASINTERNACIONAIS", moeda(reais)),
				el("VALORDODOLAR", moeda(cotacao)), el("TOTALFATURANACINTER", moeda(total)), el("SINALTOTALFATURANACINTER", "+"),
				el("PGTOMINIMO", moeda(Dados.minimo(total))), el("VALORDEBITOSDESPESAS", moeda(nacional)), el("DESPINTERNACIONAISUS", moeda(dolares)));
		List<String> corpo = new ArrayList<>(List.of(el("NOMECARTAO", texto(cartao, "nome")), el("NUMEROFINALCARTAO", Dados.finalDe(cartao)),
				el("NOMETITULAR", texto(dados.cliente(), "nome")), el("DATAFATURA", Dados.data(dados.vencimento(fatura))),
				el("CRIPTOGRAFADADOS", url), "<RESUMOFATURA>" + linhas(resumo) + "</RESUMOFATURA>",
				"<INDMOVIMENTACAO><D>MOVIMENTACOES NACIONAIS EM R$</D></INDMOVIMENTACAO>"));
		corpo.addAll(nacionais);
		corpo.addAll(List.of(el("VALORLANCAMENTOCREDITO", "0,00"), el("VALORLANCAMENTODEBITO", moeda(nacional)),
				"<INDMOVIMENTACAO><D>MOVIMENTACOES INTERNACIONAIS</D></INDMOVIMENTACAO>"));
		corpo.addAll(internacionais);
		corpo.addAll(List.of(el("VALORLANCAMENTOCREDITO", "0,00"), el("VALORLANCAMENTODEBITO", moeda(dolares))));
		return "<RESPOSTA>\n<CAB_WEB ST=\"OK\"/>\n<DADOS>" + linhas(corpo) + "</DADOS>\n</RESPOSTA>";
	}

	/** A purchase's day, month and description. */
	private List<String> dataXml(JsonObject fatura, JsonObject lancamento) {
		LocalDate data = dados.dataCompra(fatura, lancamento);
		return List.of(el("DIAMOVIMENTACAO", String.format("%02d", data.getDayOfMonth())),
				el("MESMOVIMENTACAO", String.format("%02d", data.getMonthValue())), el("DESCRICAO", texto(lancamento, "descricao")));
	}

	/** One card's entries: the holder's plain, another card's after its name and number; then the total marker and the totals. */
	private static void bloco(List<String> secao, List<String> registros, JsonObject dono, boolean titular, double total) {
		if (registros.isEmpty()) {
			return;
		}
		if (!titular) {
			secao.add(el("NOMEADICIONAL", texto(dono, "portador")));
			secao.add(el("NUMEROCARTAO", Dados.finalDe(dono)));
		}
		secao.addAll(registros);
		secao.add("<DESCRICAO><DESCRICAOTOTALIZACAO>TOTAL " + texto(dono, "portador") + "</DESCRICAOTOTALIZACAO></DESCRICAO>");
		secao.add(el("VALORLANCAMENTOCREDITO", "0,00"));
		secao.add(el("VALORLANCAMENTODEBITO", moeda(total)));
	}

	/** GET/HEAD /pcms/faturas/<final>_<MMyyyy>.pdf: the PDF of a closed invoice, else 404. */
	private void pdf(Socket conexao) throws IOException {
		BufferedReader pedido = new BufferedReader(new InputStreamReader(conexao.getInputStream(), StandardCharsets.ISO_8859_1));
		String[] linha = pedido.readLine().split(" ");
		while (!pedido.readLine().isEmpty()) {
			// the request's headers are not needed
		}
		String nome = linha[1].substring(PDF.length()).replace(".pdf", "");
		JsonObject cartao = nome.length() == 11 ? dados.cartaoFinal(nome.substring(0, 4)) : null;
		JsonObject fatura = cartao == null ? null : faturaDoMes(YearMonth.parse(nome.substring(5), MES_ANO));
		byte[] pdf = fatura == null || "aberta".equals(texto(fatura, "situacao")) ? null : pdf(fatura, cartao);
		OutputStream saida = conexao.getOutputStream();
		saida.write(("HTTP/1.1 " + (pdf == null ? "404 Not Found\r\nContent-Length: 0" : "200 OK\r\nContent-Type: application/pdf\r\nContent-Length: "
				+ pdf.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		if (pdf != null && !"HEAD".equals(linha[0])) {
			saida.write(pdf);
		}
	}

	/** A one-page PDF with the invoice's lines. */
	byte[] pdf(JsonObject fatura, JsonObject cartao) {
		StringBuilder texto = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL");
		List<String> linhas = new ArrayList<>(List.of("FATURA " + texto(cartao, "nome") + " FINAL " + Dados.finalDe(cartao),
				"VENCIMENTO " + Dados.data(dados.vencimento(fatura)) + "  TOTAL R$ " + moeda(dados.total(fatura, cartao))));
		for (JsonElement l : dados.lancamentos(fatura, cartao)) {
			linhas.add(Dados.data(dados.dataCompra(fatura, l.getAsJsonObject())) + "  " + texto(l, "descricao") + "  R$ "
					+ moeda(l.getAsJsonObject().get("valor").getAsDouble()));
		}
		for (String linha : linhas) {
			texto.append(" (").append(linha.replace("\\", "").replace("(", "").replace(")", "")).append(") '");
		}
		texto.append(" ET");
		String[] objetos = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
				"<</Length " + texto.length() + ">>\nstream\n" + texto + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		escrever(saida, "%PDF-1.4\n");
		for (int i = 0; i < objetos.length; i++) {
			xref.append(String.format("%010d 00000 n \n", saida.size()));
			escrever(saida, (i + 1) + " 0 obj\n" + objetos[i] + "\nendobj\n");
		}
		int inicio = saida.size();
		escrever(saida, xref + "trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n" + inicio + "\n%%EOF\n");
		return saida.toByteArray();
	}

	private static void escrever(ByteArrayOutputStream saida, String texto) {
		saida.writeBytes(texto.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** The card a MyAsyncTask service names (any of these keys), else the login's card. */
	private JsonObject cartaoDoPedido(Backend.Pedido pedido, String... chaves) {
		for (String chave : chaves) {
			String id = pedido.texto(chave);
			if (id != null && !id.isEmpty()) {
				return dados.cartaoPorId(pedido.sessao.cartao, id);
			}
		}
		return pedido.sessao.cartao;
	}

	/** The bill of the current (closed) invoice: digitable line, amount, due date, and the invoice. */
	private String boleto(Backend.Pedido pedido) {
		JsonObject cartao = cartaoDoPedido(pedido, "idCartao", "somenteCartao");
		JsonObject atual = dados.faturaAtual();
		if (cartao == null || !"fechada".equals(texto(atual, "situacao"))) {
			return Backend.json(obj("status_servico", status(false, "faturas_boleto", 422, "NAO LOCALIZADA FATURA")));
		}
		double total = dados.total(atual, cartao);
		LocalDate vencimento = dados.vencimento(atual);
		String linha = dados.linhaDigitavel(atual, cartao, 47);
		return Backend.json(obj("status_servico", status(true, "faturas_boleto", 200, ""),
				"boleto", obj("detalhe_boleto", obj("linha_digitavel", linha, "total_boleto", total, "data_maxima_vencimento", iso(vencimento))),
				"faturas", obj("atual", timeline.fatura(atual, cartao))));
	}

	/** The PDF (Base64) of the invoice due in the month "mesAno" (yyyy-MM). */
	private String extrato(Backend.Pedido pedido) {
		JsonObject cartao = cartaoDoPedido(pedido, "idCartao");
		JsonObject fatura = cartao == null ? null : faturaDoMes(YearMonth.parse(pedido.texto("mesAno")));
		if (fatura == null || "aberta".equals(texto(fatura, "situacao"))) {
			return Backend.json(obj("status_servico", status(false, "faturas_boleto", 422,
					"A fatura deste m\u00eas ainda n\u00e3o est\u00e1 dispon\u00edvel.")));
		}
		return Backend.json(obj("status_servico", status(true, "faturas_boleto", 200, ""),
				"historico", obj("fatura_extrato", Base64.getEncoder().encodeToString(pdf(fatura, cartao)))));
	}

	/** Instalments due in each month from dataInicio to dataFim (yyyy-MM): those of the invoices, then projected from the last one. */
	private String parceladas(Backend.Pedido pedido) {
		JsonObject cartao = cartaoDoPedido(pedido, "idCartao");
		JsonArray meses = new JsonArray();
		YearMonth base = YearMonth.from(dados.vencimento(0));
		JsonObject ultima = dados.faturas().get(0).getAsJsonObject();
		for (YearMonth mes = YearMonth.parse(pedido.texto("dataInicio")); cartao != null && !mes.isAfter(YearMonth.parse(pedido.texto("dataFim")));
				mes = mes.plusMonths(1)) {
			int m = (int) base.until(mes, java.time.temporal.ChronoUnit.MONTHS);
			JsonObject fatura = faturaDoMes(mes);
			int adiante = fatura == null ? m - ultima.get("mes").getAsInt() : 0;
			JsonObject origem = fatura != null ? fatura : adiante > 0 ? ultima : null;
			JsonArray porCartao = new JsonArray();
			double totalMes = 0;
			for (JsonElement item : origem == null ? new JsonArray() : dados.cartoesVistos(cartao)) {
				JsonArray detalhes = new JsonArray();
				for (JsonElement l : dados.lancamentos(origem, item.getAsJsonObject())) {
					String parcela = texto(l, "parcela");
					if (parcela == null || !Dados.finalDe(item.getAsJsonObject()).equals(texto(l, "final"))) {
						continue;
					}
					int numero = Integer.parseInt(parcela.substring(0, 2)) + adiante;
					if (numero <= Integer.parseInt(parcela.substring(3))) {
						double valor = l.getAsJsonObject().get("valor").getAsDouble();
						String agora = String.format("%02d/%s", numero, parcela.substring(3));
						detalhes.add(obj("dataMovimentacao", DateTimeFormatter.ofPattern("MM-dd").format(dados.dataCompra(origem, l.getAsJsonObject())),
								"descricaoLancamento", texto(l, "descricao").replace(parcela, agora), "valorLancamento", valor,
								"sinalValorLancamento", "D"));
						totalMes += valor;
					}
				}
				if (detalhes.size() > 0) {
					porCartao.add(obj("numeroCartao", texto(item, "numero"), "nomeTitular", texto(item, "portador"), "detalheLancamentos", detalhes));
				}
			}
			if (porCartao.size() > 0) {
				meses.add(obj("dataVencimento", iso(dados.vencimento(m)), "totalMes", centavos(totalMes), "sinalTotalMes", "+",
						"relacaoComprasParceladas", porCartao));
			}
		}
		return Backend.json(obj("comprasParceladas", obj("lancamentos", meses)));
	}

	/** The holder's points programme; an additional card has none (422). */
	private String pontos(Backend.Pedido pedido) {
		JsonObject cartao = pedido.sessao.cartao;
		boolean titular = Dados.titular(cartao);
		JsonArray programas = new JsonArray();
		if (titular) {
			programas.add(obj("statusPonto", obj("sucesso", true), "programaPonto", dados.programaPonto(), "cartao", Dados.cardModel(cartao)));
		}
		return Backend.json(obj("statusServico", obj("sucesso", titular, "mensagens", lista(obj("codigoResposta", titular ? 200 : 422))),
				"programaPontos", programas));
	}

	/** Limits of the additional card that logged in (in cents, as com.norlevik.model.Limite reads them); the holder gets the "codigo" refusal. */
	private String limiteAdicional(Backend.Pedido pedido) {
		JsonObject cartao = pedido.sessao.cartao;
		if (Dados.titular(cartao)) {
			return Backend.json(obj("codigo", "000", "mensagem", "Cart\u00e3o n\u00e3o \u00e9 adicional."));
		}
		double disponivel = Math.max(0, dados.limiteDisponivel(cartao));
		return Backend.json(obj("org", "NORLEVIK", "nome_cartao", texto(cartao, "nome"),
				"limite_gastos", String.valueOf(Math.round(dados.limiteTotal(cartao) * 100)),
				"limite_gasto_disponivel", String.valueOf(Math.round(disponivel * 100)),
				"limite_cash_nacional_total", String.valueOf(Math.round(dados.saqueTotal() * 100)),
				"limite_cash_nacional_total_disponivel", String.valueOf(Math.round(Math.min(dados.saqueTotal(), disponivel) * 100))));
	}

	/** Instalment of the invoice: open to the holder while the current invoice is closed and not yet due. */
	private String periodoParcelamento(Backend.Pedido pedido) {
		JsonObject cartao = dados.cartaoFinal(pedido.texto("userId"));
		JsonObject atual = dados.faturaAtual();
		LocalDate hoje = LocalDate.now();
		boolean periodo = "fechada".equals(texto(atual, "situacao")) && !hoje.isBefore(dados.fechamento(atual))
				&& !hoje.isAfter(dados.vencimento(atual));
		if (cartao == null || !Dados.titular(cartao)) {
			return Backend.json(obj("liberado", "N", "mensagem", "O parcelamento da fatura \u00e9 exclusivo do titular do cart\u00e3o."));
		}
		return Backend.json(obj("liberado", periodo ? "S" : "N", "mensagem", periodo ? ""
				: "O parcelamento da fatura fica dispon\u00edvel entre o fechamento e o vencimento."));
	}
}
