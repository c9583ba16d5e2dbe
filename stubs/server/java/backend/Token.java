// Part of the backend stand-in (stubs/server): the iToken — the challenge (G770) that UniversalDirect TOKEN
// answers with, its link step (ITOKENAPP → the LOGON_TOKEN_APP link) and the validation (VALIDAITOKEN: the
// code must be the card's token code of this or the previous 30 s, checked with TokenSeeds.code; then the
// challenged operation is answered), and the enabling/cancelling of the device: GERARCODIGOSEGURANCA (a code
// "sent by SMS": a line on the stand-in's output with the phone number and the code), VALIDACODIGOSEGURANCA (the code → the token becomes active, answered with
// the login menu JSON and its seed) and CANCELARDISPOSITIVO.
package backend;

import static backend.Dados.obj;
import static backend.Dados.texto;
import static backend.Faturas.el;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

class Token {

	private static final SecureRandom ALEATORIO = new SecureRandom();
	static final String INVALIDO = "C\u00f3digo de acesso do iToken inv\u00e1lido.";

	private final Dados dados;

	private Token(Backend backend) {
		this.dados = backend.dados;
	}

	static void registrar(Backend backend) {
		Token token = new Token(backend);
		backend.idop("TOKEN", pedido -> token.desafio(pedido, "<RESPOSTA><RESPOSTA_TOKEN>OK</RESPOSTA_TOKEN></RESPOSTA>"));
		backend.idop("ITOKENAPP", pedido -> "<RESPOSTA>" + pedido.sessao.linkXml(501, "VALIDAITOKEN", "LOGON_TOKEN_APP", true) + "</RESPOSTA>");
		backend.idop("VALIDAITOKEN", token::validar);
		backend.idop("GERARCODIGOSEGURANCA", token::gerarCodigo);
		backend.idop("VALIDACODIGOSEGURANCA", token::validarCodigo);
		backend.idop("CANCELARDISPOSITIVO", token::cancelar);
	}

	private static JsonObject token(Backend.Sessao sessao) {
		return sessao.cartao.getAsJsonObject("token");
	}

	/** The G770 challenge (JSON): one link to the token of this app; the answer waits for a valid code. */
	String desafio(Backend.Pedido pedido, String resposta) {
		pedido.sessao.atributos.put("respostaToken", resposta);
		String serial = texto(token(pedido.sessao), "serial");
		String finalSerie = serial.substring(serial.length() - 3);
		JsonObject link = obj("ID_SERV", "I_TOKEN_APP", "ACTION", "GRIPNET/bkl.dll", "ID", pedido.sessao.ids(500),
				"OP", "ITOKENAPP", "STATUSDS", token(pedido.sessao).get("ativo").getAsBoolean() ? "01" : "09", "FINALSERIETOKEN", finalSerie,
				"INDICE", "1");
		JsonObject celular = dados.raiz.getAsJsonObject("faturaDigital");
		return Backend.json(obj("CAB_WEB", obj("@CODT", "G770"), "DADOS", obj("LINKS", obj("LINK", link), "FINALSERIETOKEN", finalSerie,
				"TELEFONESMS", texto(celular, "celular"), "DDDSMS", texto(celular, "ddd"))));
	}

	/** param1 = the code: this or the previous interval's code of the card's token. */
	private String validar(Backend.Pedido pedido) {
		String serial = texto(token(pedido.sessao), "serial");
		String codigo = pedido.param("param1");
		long agora = System.currentTimeMillis();
		if (!token(pedido.sessao).get("ativo").getAsBoolean() || codigo == null || !(codigo.equals(TokenSeeds.code(serial, agora))
				|| codigo.equals(TokenSeeds.code(serial, agora - TokenSeeds.INTERVAL * 1000L)))) {
			return "<RESPOSTA>" + el("MENSAGEM", INVALIDO) + "</RESPOSTA>";
		}
		String resposta = pedido.sessao.atributos.remove("respostaToken");
		return resposta == null ? "<RESPOSTA><RESPOSTA_TOKEN>OK</RESPOSTA_TOKEN></RESPOSTA>" : resposta;
	}

	/** param1 "0055", param2 "00"+DDD, param3 the number (10 digits, zero-padded): sends a 6-digit code; CODIGO 2 = sent. */
	private String gerarCodigo(Backend.Pedido pedido) {
		String ddd = String.valueOf(pedido.param("param2")).replaceFirst("^00", "");
		String numero = String.valueOf(pedido.param("param3")).replaceFirst("^0+", "");
		if (!ddd.matches("\\d{2}") || !numero.matches("\\d{8,9}")) {
			return "<RESPOSTA>" + el("CODIGO", "1") + el("MENSAGEM", "TELEFONE INVALIDO") + "</RESPOSTA>";
		}
		String codigo = String.format("%06d", ALEATORIO.nextInt(1000000));
		pedido.sessao.atributos.put("codigoSeguranca", codigo);
		// The stand-in is the SMS gateway too: the message goes to its output, where the person running the start reads it.
		System.out.println("backend: SMS para (" + ddd + ") " + numero + ": codigo de seguranca do iToken " + codigo);
		return "<RESPOSTA>" + el("CODIGO", "2") + el("MENSAGEM", "CODIGO ENVIADO POR SMS PARA (" + ddd + ") XXXXX-"
				+ numero.substring(numero.length() - 4)) + "</RESPOSTA>";
	}

	/** param1 = the code sent: the card's token becomes active; answered with the login menu JSON (status "01" and the seed). */
	private String validarCodigo(Backend.Pedido pedido) {
		String enviado = pedido.sessao.atributos.get("codigoSeguranca");
		if (enviado == null || !enviado.equals(pedido.param("param1"))) {
			return "<RESPOSTA>" + el("CODIGO", "1") + el("MENSAGEM", "CODIGO DE SEGURANCA INVALIDO") + "</RESPOSTA>";
		}
		pedido.sessao.atributos.remove("codigoSeguranca");
		token(pedido.sessao).addProperty("ativo", true);
		return Backend.json(Login.menu(pedido.sessao, dados));
	}

	/** Unbinds the card's token from the device. */
	private String cancelar(Backend.Pedido pedido) {
		if (!token(pedido.sessao).get("ativo").getAsBoolean()) {
			return "<RESPOSTA>" + el("MENSAGEM", "NENHUM DISPOSITIVO HABILITADO") + "</RESPOSTA>";
		}
		token(pedido.sessao).addProperty("ativo", false);
		return "<RESPOSTA>" + el("MENSAGEM", "DISPOSITIVO CANCELADO COM SUCESSO") + "</RESPOSTA>";
	}
}
