// Part of the backend stand-in (stubs/server): card acquisition and "peça já" (MyAsyncTask services, no login):
// the catalogue (ObterProdutosPecaJaNorlevik by page, category and income; filters, details, comparison),
// EnviarCincoCampos (opens a request for a CPF and card), ObterAquisicao (the CPF's open requests and the
// profession/occupation lists), EnviarProposta (approved when the income reaches the card's minimum),
// ObterFormalizacao, and the customer's data for the form (ValidacaoAgenciaContaCartoes, ObterDadosComplementaresNorlevik).
package backend;

import static backend.Dados.lista;
import static backend.Dados.obj;
import static backend.Dados.status;
import static backend.Dados.texto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Aquisicao {

	private final Backend backend;
	private final Dados dados;
	/** Requests opened by EnviarCincoCampos, by id. */
	private final Map<String, JsonObject> solicitacoes = new LinkedHashMap<>();

	private Aquisicao(Backend backend) {
		this.backend = backend;
		this.dados = backend.dados;
	}

	static void registrar(Backend backend) {
		Aquisicao aquisicao = new Aquisicao(backend);
		backend.operacao("ObterProdutosPecaJaNorlevik", aquisicao::produtos);
		backend.operacao("ObterFiltrosPecaJaNorlevik", aquisicao::filtros);
		backend.operacao("DetalherProdutosPecajaNorlevik", aquisicao::detalhe);
		backend.operacao("CompararProdutosPecajaNorlevik", aquisicao::comparar);
		backend.operacao("EnviarCincoCampos", aquisicao::cincoCampos);
		backend.operacao("ObterAquisicao", aquisicao::obter);
		backend.operacao("EnviarProposta", aquisicao::proposta);
		backend.operacao("ObterFormalizacao", aquisicao::formalizacao);
		backend.operacao("ValidacaoAgenciaContaCartoes", aquisicao::agenciaConta);
		backend.operacao("ObterDadosComplementaresNorlevik", aquisicao::dadosComplementares);
	}

	private JsonObject pecaJa() {
		return dados.raiz.getAsJsonObject("pecaJa");
	}

	private JsonObject produto(String id) {
		for (JsonElement produto : pecaJa().getAsJsonArray("produtos")) {
			if (texto(produto, "id").equals(id)) {
				return produto.getAsJsonObject();
			}
		}
		return null;
	}

	private String imagem(JsonObject produto, String tamanho) {
		return backend.endereco("/pcms/imagens/pecaja_" + texto(produto, "id") + "_" + tamanho + ".png");
	}

	private static String renda(JsonObject produto) {
		return Dados.moeda(produto.get("renda").getAsDouble());
	}

	/** Page "pagina" (from 0) of "quantidade" cards in any of the categories ("CAR; ELE", "" = all) within the income. */
	private String produtos(Backend.Pedido pedido) {
		List<JsonObject> achados = new ArrayList<>();
		String categorias = pedido.texto("categorias") == null ? "" : pedido.texto("categorias");
		String valor = pedido.texto("valorRenda");
		for (JsonElement item : pecaJa().getAsJsonArray("produtos")) {
			JsonObject produto = item.getAsJsonObject();
			boolean categoria = categorias.trim().isEmpty();
			for (String c : categorias.split(";")) {
				categoria |= produto.getAsJsonArray("categorias").toString().contains("\"" + c.trim() + "\"");
			}
			if (categoria && (valor == null || valor.isEmpty() || produto.get("renda").getAsDouble() <= Double.parseDouble(valor))) {
				achados.add(produto);
			}
		}
		int quantidade = Integer.parseInt(pedido.texto("quantidade")), inicio = Integer.parseInt(pedido.texto("pagina")) * quantidade;
		JsonArray pagina = new JsonArray();
		for (int i = inicio; i < achados.size() && i < inicio + quantidade; i++) {
			JsonObject produto = achados.get(i);
			pagina.add(obj("id_produto", texto(produto, "id"), "descricao", texto(produto, "descricao"), "url_imagem_menor", imagem(produto, "p"),
					"primeira_anuidade", texto(produto, "anuidade"), "pontuacao", texto(produto, "pontuacao"), "renda_minima", renda(produto)));
		}
		return Backend.json(obj("produtos", pagina));
	}

	private String filtros(Backend.Pedido pedido) {
		JsonArray rendas = new JsonArray();
		for (JsonElement renda : pecaJa().getAsJsonArray("rendas")) {
			rendas.add(obj("descricao", renda.getAsJsonArray().get(0), "valor_renda", renda.getAsJsonArray().get(1)));
		}
		JsonArray categorias = new JsonArray();
		for (Map.Entry<String, JsonElement> categoria : pecaJa().getAsJsonObject("categorias").entrySet()) {
			categorias.add(obj("id_categoria", categoria.getKey(), "descricao", categoria.getValue()));
		}
		return Backend.json(obj("filtros", obj("lista_renda", rendas, "lista_categoria", categorias)));
	}

	private String detalhe(Backend.Pedido pedido) {
		JsonObject produto = produto(String.valueOf(pedido.texto("idProduto")));
		if (produto == null) {
			return Backend.json(obj());
		}
		JsonArray beneficios = new JsonArray();
		for (JsonElement beneficio : produto.getAsJsonArray("beneficios")) {
			beneficios.add(obj("titulo_beneficio", beneficio.getAsJsonArray().get(0), "detalhes_beneficio", beneficio.getAsJsonArray().get(1)));
		}
		return Backend.json(obj("detalhe_produto", obj("id_produto", texto(produto, "id"), "descricao", texto(produto, "descricao"),
				"url_imagem_maior", imagem(produto, "g"), "contrato", "<html><body><h3>Contrato do cartao " + texto(produto, "descricao")
						+ "</h3><p>Anuidade " + texto(produto, "anuidade") + ".</p></body></html>",
				"renda_minima", renda(produto), "pontuacao", texto(produto, "pontuacao"), "primeira_anuidade", texto(produto, "anuidade"),
				"bandeira", texto(produto, "bandeira"), "id_produto_gemeo", texto(produto, "gemeo"), "beneficios", beneficios)));
	}

	/** The cards of "10,20" side by side: one entry per card in each list, in the order asked. */
	private String comparar(Backend.Pedido pedido) {
		JsonArray beneficio = new JsonArray(), incentivo = new JsonArray(), vantagens = new JsonArray();
		JsonArray rendas = new JsonArray(), pontuacao = new JsonArray(), anuidade = new JsonArray();
		for (String id : String.valueOf(pedido.texto("idsProdutos")).split(",")) {
			JsonObject produto = produto(id.trim());
			if (produto == null) {
				continue;
			}
			JsonArray detalhes = new JsonArray();
			for (JsonElement b : produto.getAsJsonArray("beneficios")) {
				detalhes.add(obj("titulo_detalhes", b.getAsJsonArray().get(0), "descricao_beneficio", b.getAsJsonArray().get(1)));
			}
			beneficio.add(obj("id_produto", texto(produto, "id"), "descricao_produto", texto(produto, "descricao"), "imagem", imagem(produto, "p"),
					"descricao_beneficio", "Beneficios", "detalhes", detalhes));
			incentivo.add(obj("descricao_incentivo", "Pontos", "detalhes", lista(obj("titulo_incentivo", "Programa de pontos",
					"descricao_incentivo", texto(produto, "pontuacao")))));
			vantagens.add(obj("descricao_vantagem", "Bandeira", "detalhes", lista(obj("titulo_vantangem", texto(produto, "bandeira"),
					"descricao_vantangem", "Aceito no Brasil e no exterior"))));
			rendas.add(obj("renda", renda(produto)));
			pontuacao.add(obj("pontuacao", texto(produto, "pontuacao")));
			anuidade.add(obj("primeira_anuidade", texto(produto, "anuidade")));
		}
		return Backend.json(obj("produtos_comparados", obj("beneficio", beneficio, "incentivo", incentivo, "vantagens", vantagens,
				"renda_minima", rendas, "pontuacao", pontuacao, "anuidade", anuidade)));
	}

	/** Opens a request for the card "idProduto" (a CPF of 11 digits and a name are needed): {"id_aquisicao"}. */
	private String cincoCampos(Backend.Pedido pedido) {
		String cpf = String.valueOf(pedido.texto("cpf")).replaceAll("\\D", "");
		JsonObject produto = produto(String.valueOf(pedido.texto("idProduto")));
		if (cpf.length() != 11 || produto == null || pedido.texto("nome") == null || pedido.texto("nome").trim().isEmpty()) {
			return Backend.json(obj("mensagem", "DADOS INVALIDOS"));
		}
		synchronized (solicitacoes) {
			String id = String.format("AQ%06d", solicitacoes.size() + 1);
			solicitacoes.put(id, obj("cpf", cpf, "nome", pedido.texto("nome").trim().toUpperCase(), "produto", texto(produto, "id")));
			return Backend.json(obj("id_aquisicao", id));
		}
	}

	/** The CPF's open requests with the lists of the form; none → the "solicitacoes" error object. */
	private String obter(Backend.Pedido pedido) {
		String cpf = String.valueOf(pedido.texto("cpf")).replaceAll("\\D", "");
		JsonArray abertas = new JsonArray();
		synchronized (solicitacoes) {
			for (Map.Entry<String, JsonObject> solicitacao : solicitacoes.entrySet()) {
				if (cpf.equals(texto(solicitacao.getValue(), "cpf"))) {
					JsonObject produto = produto(texto(solicitacao.getValue(), "produto"));
					abertas.add(obj("id_aquisicao", solicitacao.getKey(), "nome_completo", texto(solicitacao.getValue(), "nome"),
							"dados_cartoes", obj("nome_cartao", texto(produto, "descricao"), "primeira_anuidade", texto(produto, "anuidade"),
									"renda_minima_cartao", renda(produto), "url_pequena_cartao", imagem(produto, "p"), "url_plastico", imagem(produto, "g"))));
				}
			}
		}
		if (abertas.size() == 0) {
			return Backend.json(obj("solicitacoes", obj("codigo", "SEM_SOLICITACAO",
					"mensagem", "N\u00e3o h\u00e1 solicita\u00e7\u00e3o de cart\u00e3o para este CPF. Escolha um cart\u00e3o no Pe\u00e7a J\u00e1.")));
		}
		JsonArray profissoes = new JsonArray(), ocupacoes = new JsonArray();
		for (JsonElement p : pecaJa().getAsJsonArray("profissoes")) {
			profissoes.add(obj("codigo_profissao", p.getAsJsonArray().get(0), "descricao_profissao", p.getAsJsonArray().get(1)));
		}
		for (JsonElement o : pecaJa().getAsJsonArray("ocupacoes")) {
			ocupacoes.add(obj("codigo_ocupacao", o.getAsJsonArray().get(0), "descricao_ocupacao", o.getAsJsonArray().get(1)));
		}
		return Backend.json(obj("solicitacoes", abertas, "lista_profissao", profissoes, "lista_ocupacao", ocupacoes));
	}

	/** The proposal (dadosProposta): approved when valor_renda_principal reaches the card's minimum income. */
	private String proposta(Backend.Pedido pedido) {
		JsonObject solicitacao;
		synchronized (solicitacoes) {
			solicitacao = solicitacoes.get(pedido.texto("idAquisicao"));
		}
		if (solicitacao == null) {
			return Backend.json(obj("retorno_operacao", obj("codigo", "SOLICITACAO_INEXISTENTE", "mensagem", "Solicitacao nao encontrada.")));
		}
		JsonObject proponente = JsonParser.parseString(pedido.texto("dadosProposta")).getAsJsonObject()
				.getAsJsonArray("dados_proponentes").get(0).getAsJsonObject();
		double renda = Double.parseDouble(texto(proponente, "valor_renda_principal").replaceAll("[^0-9,]", "").replace(',', '.'));
		boolean aprovada = renda >= produto(texto(solicitacao, "produto")).get("renda").getAsDouble();
		solicitacao.addProperty("aprovada", aprovada);
		if (!aprovada) {
			return Backend.json(obj("retorno_operacao", obj("codigo", "RENDA_INSUFICIENTE",
					"mensagem", "A renda informada n\u00e3o atende ao m\u00ednimo do cart\u00e3o.")));
		}
		JsonArray dias = new JsonArray();
		for (String dia : new String[]{"05", "10", "15", "20", "25"}) {
			dias.add(obj("data", dia));
		}
		return Backend.json(obj("retorno_operacao", obj("resposta_proposta", "PROPOSTA APROVADA", "dias_vencimento", dias,
				"aviso_sms", obj("mensagem_sms", "Receba avisos das suas compras por SMS.", "disclaimer", "Tarifa mensal de R$ 2,90."),
				"over_limit", obj("mensagem_overlimit", "Permitir compras acima do limite?", "disclaimer", "Sujeito a tarifa."),
				"cartao_protegido", obj("mensagem_protecao", "Proteja seu cartao contra perda e roubo.", "disclaimer_invalido", "Opcao indisponivel."))));
	}

	private String formalizacao(Backend.Pedido pedido) {
		JsonObject solicitacao;
		synchronized (solicitacoes) {
			solicitacao = solicitacoes.get(pedido.texto("idAquisicao"));
		}
		boolean aprovada = solicitacao != null && solicitacao.has("aprovada") && solicitacao.get("aprovada").getAsBoolean();
		return Backend.json(obj("retorno_formalizacao", obj("mensagem", aprovada ? "aprovado" : "Proposta n\u00e3o aprovada.")));
	}

	/** The customer's data when agency, account, digit and account password match the data set. */
	private String agenciaConta(Backend.Pedido pedido) {
		JsonObject conta = dados.cliente().getAsJsonObject("conta");
		for (String campo : new String[]{"agencia", "conta", "dv", "senha"}) {
			if (!texto(conta, campo).equals(String.valueOf(pedido.texto(campo)).trim())) {
				return Backend.json(obj("status_servico", status(false, obj("corpo_resposta", "Ag\u00eancia, conta ou senha inv\u00e1lida."))));
			}
		}
		return complementares(dados.cartoes().get(0).getAsJsonObject());
	}

	private String dadosComplementares(Backend.Pedido pedido) {
		JsonObject cartao = dados.cartao(String.valueOf(pedido.texto("numeroCartao")).replaceAll("\\D", ""));
		if (cartao == null) {
			return Backend.json(obj("status_servico", status(false, obj("corpo_resposta", "Cart\u00e3o n\u00e3o encontrado."))));
		}
		return complementares(cartao);
	}

	/** The card holder's personal data (the customer's; an additional card's bearer: name only). */
	private String complementares(JsonObject cartao) {
		JsonObject cliente = dados.cliente();
		JsonObject pessoais = obj("nome", texto(cartao, "portador"));
		if (Dados.titular(cartao)) {
			JsonObject contatos = dados.raiz.getAsJsonObject("faturaDigital");
			pessoais = obj("nome", texto(cliente, "nome"), "cpf", texto(cliente, "cpf"), "rg", texto(cliente, "rg"),
					"rg_expedidor", texto(cliente, "rg_expedidor"), "rg_uf", texto(cliente, "rg_uf"), "data_nascimento", texto(cliente, "data_nascimento"),
					"nacionalidade", texto(cliente, "nacionalidade"), "naturalidade_uf", texto(cliente, "naturalidade_uf"),
					"naturalidade_cidade", texto(cliente, "naturalidade_cidade"), "nome_pai", texto(cliente, "nome_pai"),
					"nome_mae", texto(cliente, "nome_mae"), "sexo", texto(cliente, "sexo"), "ddd_telefone", texto(contatos, "ddd"),
					"telefone", texto(contatos, "celular"), "email", texto(contatos, "email"));
		}
		return Backend.json(obj("status_servico", status(true), "dados_complementares", pessoais));
	}
}
