// Part of the backend stand-in (stubs/server): the login operations — LoginNorlevik (card + password,
// answered with the menu of ID/OP links or the refusal page), ConsultaMobileADM (a value by key), and the
// UniversalDirect OPs MEUCARTAO (card data and card links) and SAIR (ends the session).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Login {

	/** Modules of the login menu the app looks up by mod; MEUCARTAO is the app's "meu cartao" mod. */
	static final String[] MENU = {"MEUCARTAO", "MINHAPAGINA", "MENUUSABILIDADE", "CENTRALTAREFAS", "IPTE",
			"CARTAOVIRTUAL", "FATURADIGITAL2", "TOKEN", "OBTERATRIBUTO", "SALVARATRIBUTO", "CANCELARDISPOSITIVO",
			"GERARCODIGOSEGURANCA", "VALIDACODIGOSEGURANCA", "SAIR"};

	/** Links of the "meu cartao" answer. */
	static final String[] MENU_CARTAO = {"MEUCARTAO", "CONSULTAFATURA"};

	private final Backend backend;
	private final Dados dados;

	private Login(Backend backend) {
		this.backend = backend;
		this.dados = backend.dados;
	}

	static void registrar(Backend backend) {
		Login login = new Login(backend);
		backend.operacao("LoginNorlevik", login::login);
		backend.operacao("ConsultaMobileADM", login::consultaMobileAdm);
		for (String op : new String[]{"MEUCARTAO", "MINHAPAGINA", "IPTE"}) {
			backend.idop(op, login::meuCartao);
		}
		backend.idop("SAIR", login::sair);
	}

	private String login(Backend.Pedido pedido) {
		JsonObject cartao = dados.cartao(pedido.texto("numeroCartao"));
		if (cartao == null) {
			return recusa("CARTAO NAO EXISTENTE");
		}
		if (!Dados.texto(cartao, "senha").equals(pedido.texto("senha"))) {
			return recusa("Senha inv&aacute;lida. Confira e digite novamente.");
		}
		if (cartao.has("bloqueado")) {
			return recusa("CARTAO BLOQUEADO. DESBLOQUEIE O CARTAO PARA ACESSAR.");
		}
		Backend.Sessao sessao = backend.novaSessao(cartao);
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><RESPOSTA CODT=\"XJSON\">"
				+ "<CAB_WEB ST=\"AVISO\" TIPO=\"7\" CODT=\"ILCL\" INST=\"OQ\" /><DADOS><JSON>" + Backend.json(menu(sessao, dados))
				+ "</JSON></DADOS><COD_RETORNO>99</COD_RETORNO></RESPOSTA>";
	}

	/** The login menu JSON: links of the session, the card, and the card holder's iToken (status "01" + seed while active, else "09"). */
	static JsonObject menu(Backend.Sessao sessao, Dados dados) {
		JsonObject cartao = sessao.cartao;
		JsonObject menu = new JsonObject();
		JsonArray links = new JsonArray();
		for (int i = 0; i < MENU.length; i++) {
			links.add(sessao.link(i + 1, MENU[i]));
		}
		menu.add("Menus", links);
		menu.addProperty("NOME_CARTAO_CREDITO", Dados.texto(cartao, "nome"));
		menu.addProperty("BANDEIRA", Dados.texto(cartao, "bandeira"));
		menu.addProperty("CPF", Dados.texto(dados.cliente(), "cpf"));
		menu.addProperty("Titularidade", Dados.texto(cartao, "titularidade"));
		JsonObject token = cartao.getAsJsonObject("token");
		boolean tokenAtivo = token.get("ativo").getAsBoolean();
		menu.addProperty("Status_Dispositivo", tokenAtivo ? "01" : "09");
		menu.addProperty("Mensagem_Token", "");
		menu.addProperty("Habilita_Token", "S");
		menu.addProperty("Data_Boa", "N");
		menu.addProperty("Correntista", Dados.texto(cartao, "correntista"));
		menu.addProperty("ILCP_ListaNomes", Dados.texto(cartao, "portador"));
		menu.addProperty("Semente_Cadastro", tokenAtivo ? TokenSeeds.ctf(Dados.texto(token, "serial")) : "");
		menu.addProperty("DNCARTAO", Dados.texto(cartao, "dn"));
		return menu;
	}

	/** The refusal page: the app looks for autenticado = 'N' and shows the text of class "Texto". */
	private static String recusa(String mensagem) {
		return "<html><head><script>var autenticado = 'N';</script></head><body><table><tr>"
				+ "<td class=\"Texto\">" + mensagem + "</td></tr></table></body></html>";
	}

	private String consultaMobileAdm(Backend.Pedido pedido) {
		JsonElement valor = dados.raiz.getAsJsonObject("mobileAdm").get(pedido.texto("chave"));
		return valor == null ? "" : valor.getAsString();
	}

	/** Card data (the card at position cartaoId, from 1, of the cards the login sees; else the login's), its links and its bill (IPTE). */
	private String meuCartao(Backend.Pedido pedido) {
		JsonArray vistos = dados.cartoesVistos(pedido.sessao.cartao);
		String posicao = pedido.param("cartaoId");
		JsonObject cartao = posicao != null && posicao.matches("\\d+") && Integer.parseInt(posicao) >= 1 && Integer.parseInt(posicao) <= vistos.size()
				? vistos.get(Integer.parseInt(posicao) - 1).getAsJsonObject() : pedido.sessao.cartao;
		JsonObject fatura = dados.faturaAtual();
		double total = dados.total(fatura, cartao);
		double disponivel = dados.limiteDisponivel(cartao);

		JsonObject dadosCartao = new JsonObject();
		dadosCartao.addProperty("NomeCliente", Dados.texto(cartao, "portador"));
		dadosCartao.addProperty("CartaoSelecionado", Dados.texto(cartao, "nome") + " final " + Dados.finalDe(cartao));
		dadosCartao.addProperty("Moeda", "R$");
		dadosCartao.addProperty("DataVencimento", Dados.data(dados.vencimento(fatura)));
		dadosCartao.addProperty("LiteralTipoFatura", "Fatura " + Dados.texto(fatura, "situacao"));
		dadosCartao.addProperty("LiteralTotalFatura", "Total da fatura");
		dadosCartao.addProperty("ValorTotalFatura", Dados.moeda(total));
		dadosCartao.addProperty("ValorMinimoFatura", Dados.moeda(Dados.minimo(total)));
		dadosCartao.addProperty("LimGastosTotal", Dados.moeda(dados.limiteTotal(cartao)));
		dadosCartao.addProperty("LimGastosDisponivel", Dados.moeda(disponivel));
		dadosCartao.addProperty("SinaldoLimiteGastos", disponivel < 0 ? "-" : "+");
		dadosCartao.addProperty("LimiteCashTotal", Dados.moeda(dados.saqueTotal()));
		dadosCartao.addProperty("LimiteCashDisponivel", Dados.moeda(Math.max(0, Math.min(dados.saqueTotal(), disponivel))));
		JsonArray ocorrencias = new JsonArray();
		for (JsonElement visto : vistos) {
			JsonObject ocorrencia = new JsonObject();
			ocorrencia.addProperty("NomeCartao", Dados.texto(visto, "nome"));
			ocorrencia.addProperty("NroFinalCartao", Dados.finalDe(visto.getAsJsonObject()));
			ocorrencias.add(ocorrencia);
		}
		dadosCartao.add("Occurs", ocorrencias);

		JsonObject resposta = new JsonObject();
		JsonArray links = new JsonArray();
		for (int i = 0; i < MENU_CARTAO.length; i++) {
			JsonObject link = pedido.sessao.link(101 + i, MENU_CARTAO[i]);
			link.remove("action");
			links.add(link);
		}
		resposta.add("Menus", links);
		resposta.add("dadosCartao", dadosCartao);
		JsonObject ipte = Dados.obj("codigoIPTE", dados.linhaDigitavel(fatura, cartao, 47),
				"codIPTECodigoBarraNumero44", dados.linhaDigitavel(fatura, cartao, 44), "codIPTEDataVencimento", Dados.data(dados.vencimento(fatura)), "codIPTEMoeda", "R$",
				"codIPTENomeCliente", Dados.texto(cartao, "portador"), "codIPTEValorFatura", Dados.moeda(total),
				"codIPTEValorMinimo", Dados.moeda(Dados.minimo(total)));
		resposta.add("cartoes", ipte);
		resposta.addProperty("CPF", Dados.texto(dados.cliente(), "cpf"));
		resposta.addProperty("NOME_CARTAO_CREDITO", Dados.texto(cartao, "nome"));
		resposta.addProperty("BANDEIRA", Dados.texto(cartao, "bandeira"));
		return Backend.json(resposta);
	}

	private String sair(Backend.Pedido pedido) {
		backend.encerrar(pedido.sessao);
		return "<RESPOSTA><COD_RETORNO>00</COD_RETORNO><MENSAGEM>Sessao encerrada</MENSAGEM></RESPOSTA>";
	}
}
