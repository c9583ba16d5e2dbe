// Part of the backend stand-in (stubs/server): the digital invoice — ListaCartoesFaturaDigital (cards with
// address, contacts and how they receive the invoice, and the two change links), AlteracaoCadastral/
// AlteracaoEletronicaFaturaDigital (the form of a change), ComprovanteAlteracao*FaturaDigital (checks the card
// password and applies the change: by post to an address, or by e-mail/SMS) and the ConsultarCep service.
package backend;

import static backend.Dados.lista;
import static backend.Dados.obj;
import static backend.Dados.texto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FaturaDigital {

	private final Dados dados;

	private FaturaDigital(Backend backend) {
		this.dados = backend.dados;
	}

	static void registrar(Backend backend) {
		FaturaDigital fatura = new FaturaDigital(backend);
		backend.operacao("ListaCartoesFaturaDigital", backend.comSessao(fatura::cartoes));
		backend.operacao("AlteracaoCadastralFaturaDigital", backend.comSessao(fatura::formularioCadastral));
		backend.operacao("AlteracaoEletronicaFaturaDigital", backend.comSessao(fatura::formularioEletronico));
		backend.operacao("ComprovanteAlteracaoCadastralFaturaDigital", backend.comSessao(fatura::alterarCadastral));
		backend.operacao("ComprovanteAlteracaoEletronicaFaturaDigital", backend.comSessao(fatura::alterarEletronica));
		backend.operacao("ConsultarCep", fatura::cep);
	}

	private JsonObject estado() {
		return dados.raiz.getAsJsonObject("faturaDigital");
	}

	private boolean digital() {
		return "internet".equals(dados.recebimento());
	}

	private static String resposta(JsonObject conteudo) {
		return Backend.json(obj("DADOS", conteudo));
	}

	private static String erro(String descricao) {
		return resposta(obj("ERRO", obj("@DESCRICAO", descricao)));
	}

	private static JsonObject link(Backend.Pedido pedido, int numero, String op, String idServ) {
		return obj("ACTION", "GRIPNET/bkl.dll", "ID", pedido.sessao.ids(numero), "OP", op,
				"ID_SERV", idServ, "VISIBILIDADE", "S");
	}

	/** The holder's cards (an additional card has no invoice of its own). */
	private String cartoes(Backend.Pedido pedido) {
		if (!Dados.titular(pedido.sessao.cartao)) {
			return erro("SERVICO DISPONIVEL APENAS PARA O TITULAR DO CARTAO");
		}
		JsonObject estado = estado();
		JsonObject endereco = estado.getAsJsonObject("endereco");
		JsonArray cartoes = new JsonArray();
		for (JsonElement item : dados.cartoesVistos(pedido.sessao.cartao)) {
			JsonObject cartao = obj("NOMECARTAO", texto(item, "nome") + " final " + Dados.finalDe(item.getAsJsonObject()),
					"FINALCARTAO", Dados.finalDe(item.getAsJsonObject()), "IMAGEM", "\\imagens\\cartao_" + texto(item, "dn") + ".png",
					"RDI", Dados.finalDe(item.getAsJsonObject()), "CHECKRDI", digital() ? "TRUE" : "FALSE", "CHECKRDI2", digital() ? "TRUE" : "FALSE",
					"EMAIL", texto(estado, "email"), "DDD", texto(estado, "ddd"), "TELCELULAR", texto(estado, "celular"),
					"ISEMAIL", digital() ? "1" : "0");
			for (String campo : endereco.keySet()) {
				cartao.add(campo, endereco.get(campo));
			}
			cartoes.add(cartao);
		}
		return resposta(obj("CARTOES", obj("CARTAO", cartoes), "LINKS", obj("LINK",
				lista(link(pedido, 301, "ALTERACAO_CADASTRAL", "ALTERACAO_CADASTRAL"), link(pedido, 302, "FATURA_ELETRONICA", "FATURA_ELETRONICA")))));
	}

	/** The postal form: the current address and the link that confirms it. */
	private String formularioCadastral(Backend.Pedido pedido) {
		JsonObject endereco = estado().getAsJsonObject("endereco");
		JsonObject form = link(pedido, 303, "COMPROVANTE_CADASTRAL", "ALTERACAO_CADASTRAL");
		form = obj("ACTION", form.get("ACTION"), "ID", form.get("ID"), "OP", form.get("OP"), "ID_SERV", form.get("ID_SERV"),
				"VISIBILIDADE", "S", "ENDERECO", endereco.get("LOGRADOURO"), "NUMERO", endereco.get("NUMERO"),
				"COMPLEMENTO", endereco.get("COMPLEMENTO"), "BAIRRO", endereco.get("BAIRRO"), "CEP", endereco.get("CEP"),
				"CIDADE", endereco.get("CIDADE"), "UF", endereco.get("ESTADO"), "MENSAGEM", "", "RDI", Dados.finalDe(pedido.sessao.cartao),
				"FLAGFATURAELETRONICA", "RC", "SENHA", "");
		return resposta(obj("LINKS", obj("LINK", form)));
	}

	/** The e-mail/SMS form: the current contacts and the link that confirms them. */
	private String formularioEletronico(Backend.Pedido pedido) {
		JsonObject estado = estado();
		JsonObject form = link(pedido, 304, "COMPROVANTE_ELETRONICA", "FATURA_ELETRONICA");
		form = obj("ACTION", form.get("ACTION"), "ID", form.get("ID"), "OP", form.get("OP"), "RDI", Dados.finalDe(pedido.sessao.cartao),
				"FLAGTIPOFATURA", "RE", "FLAGUTILIZASMS", "S", "DDDCELULAR", estado.get("ddd"), "TELCELULAR", estado.get("celular"),
				"FLAGUTILIZAEMAIL", "S", "EMAIL", estado.get("email"), "ID_SERV", "FATURA_ELETRONICA", "VISIBILIDADE", "S", "SENHA", "");
		return resposta(obj("LINKS", obj("LINK", form)));
	}

	private boolean senhaErrada(Backend.Pedido pedido) {
		return !texto(pedido.sessao.cartao, "senha").equals(pedido.texto("SENHA"));
	}

	/** Invoice by post to the address sent. */
	private String alterarCadastral(Backend.Pedido pedido) {
		if (senhaErrada(pedido)) {
			return erro("SENHA INVALIDA");
		}
		JsonObject endereco = estado().getAsJsonObject("endereco");
		String[][] campos = {{"LOGRADOURO", "ENDERECO"}, {"NUMERO", "NUMERO"}, {"COMPLEMENTO", "COMPLEMENTO"}, {"BAIRRO", "BAIRRO"},
				{"CEP", "CEP"}, {"CIDADE", "CIDADE"}, {"ESTADO", "UF"}};
		for (String[] campo : campos) {
			endereco.addProperty(campo[0], pedido.texto(campo[1]) == null ? "" : pedido.texto(campo[1]));
		}
		estado().addProperty("recebimento", "correio");
		return resposta(obj("MENSAGEM", "ALTERACAO EFETUADA COM SUCESSO"));
	}

	/** Invoice by e-mail and/or SMS to the contacts sent. */
	private String alterarEletronica(Backend.Pedido pedido) {
		if (senhaErrada(pedido)) {
			return erro("SENHA INVALIDA");
		}
		JsonObject estado = estado();
		if ("S".equals(pedido.texto("FLAGUTILIZAEMAIL"))) {
			estado.addProperty("email", pedido.texto("EMAIL"));
		}
		if ("S".equals(pedido.texto("FLAGUTILIZASMS"))) {
			estado.addProperty("ddd", pedido.texto("DDDCELULAR"));
			estado.addProperty("celular", pedido.texto("TELCELULAR"));
		}
		estado.addProperty("recebimento", "internet");
		return resposta(obj("LINKS", obj("LINK", obj("ID_SERV", "SUCESSO", "MENSAGEM", "ALTERACAO EFETUADA COM SUCESSO"))));
	}

	/** The address of a CEP of the data set (the customer's own and the branches'), else not found. */
	private String cep(Backend.Pedido pedido) {
		String cep = pedido.texto("cep") == null ? "" : pedido.texto("cep").replaceAll("\\D", "");
		JsonObject endereco = estado().getAsJsonObject("endereco");
		if (cep.equals(texto(endereco, "CEP").replaceAll("\\D", ""))) {
			return Backend.json(obj("endereco", obj("rua", endereco.get("LOGRADOURO"), "bairro", endereco.get("BAIRRO"), "cep", cep,
					"cidade", endereco.get("CIDADE"), "estado", endereco.get("ESTADO"))));
		}
		for (JsonElement local : dados.raiz.getAsJsonObject("rede").getAsJsonArray("agencias")) {
			if (cep.equals(texto(local, "cep").replaceAll("\\D", ""))) {
				String rua = texto(local, "endereco");
				return Backend.json(obj("endereco", obj("rua", rua.contains(",") ? rua.substring(0, rua.indexOf(',')) : rua,
						"bairro", texto(local, "bairro"), "cep", cep, "cidade", texto(local, "cidade"), "estado", texto(local, "uf"))));
			}
		}
		return Backend.json(obj("endereco", obj()));
	}
}
