// Part of the backend stand-in (stubs/server): the logged-in services — card unlock (ObterListaDesbloqueioCartao,
// ValidarDesbloqueioCartoes: security code and password of the new card), SMS alerts (Obter/Contratar/
// CancelarComunicacaoDigitalNorlevik: password of the card typed, the mobile given kept with the customer), the FAQ (RetornarFaqsAutoAtendimento), and the
// messages the app sends (EnvioFeedbackNorlevik, EnviaSMS, EnviaEmail), and the bill's barcode image (Barcode).
package backend;

import static backend.Dados.lista;
import static backend.Dados.obj;
import static backend.Dados.status;
import static backend.Dados.texto;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.Set;

class Servicos {

	private final Dados dados;

	private Servicos(Backend backend) {
		this.dados = backend.dados;
	}

	static void registrar(Backend backend) {
		Servicos servicos = new Servicos(backend);
		backend.operacao("ObterListaDesbloqueioCartao", backend.comSessao(servicos::listaDesbloqueio));
		backend.operacao("ValidarDesbloqueioCartoes", backend.comSessao(servicos::desbloquear));
		backend.operacao("ObterComunicacaoDigitalNorlevik", backend.comSessao(servicos::alertas));
		backend.operacao("ContratarComunicacaoDigitalNorlevik", backend.comSessao(pedido -> servicos.mudarAlertas(pedido, "S")));
		backend.operacao("CancelarComunicacaoDigitalNorlevik", backend.comSessao(pedido -> servicos.mudarAlertas(pedido, "N")));
		backend.operacao("RetornarFaqsAutoAtendimento", servicos::faqs);
		backend.operacao("Barcode", pedido -> codigoBarras(pedido.texto("barCode"), Integer.parseInt(pedido.texto("width")),
				Integer.parseInt(pedido.texto("height"))));
		for (String envio : new String[]{"EnvioFeedbackNorlevik", "EnviaSMS", "EnviaEmail"}) {
			backend.operacao(envio, servicos::enviar);
		}
	}

	/** The login's cards still blocked (a new card of the holder): 200, else 422 and no card. */
	private String listaDesbloqueio(Backend.Pedido pedido) {
		JsonArray bloqueados = new JsonArray();
		for (JsonElement cartao : dados.cartoes()) {
			if (cartao.getAsJsonObject().has("bloqueado") && texto(cartao, "portador").equals(texto(pedido.sessao.cartao, "portador"))) {
				bloqueados.add(obj("id_cartao", texto(cartao, "id"), "nome_cartao", texto(cartao, "nome"), "numero_cartao", texto(cartao, "numero"),
						"dn", texto(cartao, "dn")));
			}
		}
		boolean ha = bloqueados.size() > 0;
		return Backend.json(obj("status_servico", status(ha, obj("codigo_resposta", ha ? 200 : 422,
				"corpo_resposta", ha ? "" : "Nenhum cart\u00e3o para desbloquear.")), "cartoes", bloqueados));
	}

	/** opcao = card id, idDesbloqueio = its CVV, objetoDesbloqueio = its password: the card is unlocked. */
	private String desbloquear(Backend.Pedido pedido) {
		JsonObject cartao = null;
		for (JsonElement item : dados.cartoes()) {
			if (texto(item, "id").equals(pedido.texto("opcao")) && item.getAsJsonObject().has("bloqueado")) {
				cartao = item.getAsJsonObject();
			}
		}
		String erro = cartao == null ? "Cart\u00e3o n\u00e3o encontrado ou j\u00e1 desbloqueado."
				: !texto(cartao, "cvv").equals(pedido.texto("idDesbloqueio")) ? "C\u00f3digo de seguran\u00e7a inv\u00e1lido."
				: !texto(cartao, "senha").equals(pedido.texto("objetoDesbloqueio")) ? "Senha inv\u00e1lida." : null;
		if (erro != null) {
			return Backend.json(obj("status_servico", status(false, obj("corpo_resposta", obj("mensagem", erro)))));
		}
		cartao.remove("bloqueado");
		return Backend.json(obj("status_servico", status(true),
				"codigo_seguranca", obj("codigo_retorno", "00", "mensagem_retorno", "CODIGO DE SEGURANCA VALIDO").toString(),
				"validacao_senha", obj("codigo", "00", "mensagem", "SENHA VALIDA").toString(),
				"desbloqueio", obj("codigo", "00", "descricao", "CARTAO DESBLOQUEADO").toString()));
	}

	/** The alert package, the cards the login sees with their alert state, and the holder's mobile (the one last kept with contracted alerts). */
	private String alertas(Backend.Pedido pedido) {
		JsonObject alertas = dados.raiz.getAsJsonObject("alertas");
		JsonArray pacote = new JsonArray();
		for (JsonElement alerta : alertas.getAsJsonArray("pacote")) {
			pacote.add(obj("descricao_alerta", alerta));
		}
		JsonArray cartoes = new JsonArray();
		JsonObject contatos = dados.raiz.getAsJsonObject("faturaDigital");
		JsonObject celular = dados.cliente().has("celularAlertas") ? dados.cliente().getAsJsonObject("celularAlertas")
				: obj("ddd_celular", "00" + texto(contatos, "ddd"), "celular", texto(contatos, "celular"));
		for (JsonElement item : dados.cartoesVistos(pedido.sessao.cartao)) {
			JsonObject cartao = Dados.cardModel(item.getAsJsonObject());
			cartao.addProperty("indicador_alertas", item.getAsJsonObject().has("alertas") ? texto(item, "alertas") : "N");
			cartao.addProperty("tarifa_alertas", texto(alertas, "tarifa"));
			cartoes.add(cartao);
		}
		return Backend.json(obj("pacote_alertas", lista(obj("alertas_pacote", pacote)), "cartoes_alertas", cartoes,
				"contatos_titular_cartao", celular));
	}

	/** numeroCartao + senha of a card of the customer; alertas = {"lista":[card ids], "ddd_celular", "celular", …}: their alerts switched to S or N, the mobile (sent when contracting) kept with the customer. */
	private String mudarAlertas(Backend.Pedido pedido, String indicador) {
		JsonObject cartao = dados.cartao(String.valueOf(pedido.texto("numeroCartao")).replaceAll("\\D", ""));
		String agora = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").format(LocalDateTime.now());
		if (cartao == null || !texto(cartao, "senha").equals(pedido.texto("senha"))) {
			return Backend.json(obj("validacao_senha", obj("codigo", "55", "mensagem", "Senha inv\u00e1lida."),
					"status_servico", obj("data_requisicao", agora)));
		}
		Set<String> ids = new LinkedHashSet<>();
		JsonObject alertas = JsonParser.parseString(pedido.texto("alertas")).getAsJsonObject();
		for (JsonElement id : alertas.getAsJsonArray("lista")) {
			ids.add(id.getAsString());
		}
		if ("S".equals(indicador) && alertas.has("celular")) {
			dados.cliente().add("celularAlertas", obj("ddd_celular", alertas.get("ddd_celular"), "celular", alertas.get("celular")));
		}
		JsonArray resultados = new JsonArray();
		for (JsonElement item : dados.cartoesVistos(pedido.sessao.cartao)) {
			if (ids.contains(texto(item, "id"))) {
				item.getAsJsonObject().addProperty("alertas", indicador);
				resultados.add(obj("codigo", "00", "mensagem", "S".equals(indicador) ? "ALERTAS CONTRATADOS" : "ALERTAS CANCELADOS"));
			}
		}
		return Backend.json(obj("validacao_senha", obj("codigo", "00", "mensagem", "SENHA VALIDA"),
				"retorno_operacao", obj("cartoes", resultados), "status_servico", obj("data_requisicao", agora)));
	}

	/** The questions (of the subject "assunto" when sent) and the subjects. */
	private String faqs(Backend.Pedido pedido) {
		String assunto = pedido.texto("assunto");
		JsonArray faqs = new JsonArray();
		JsonArray assuntos = new JsonArray();
		Set<String> vistos = new LinkedHashSet<>();
		for (JsonElement faq : dados.raiz.getAsJsonArray("faqs")) {
			if (assunto == null || assunto.equals(texto(faq, "assunto"))) {
				faqs.add(obj("id", texto(faq, "id"), "pergunta", texto(faq, "pergunta"), "resposta", texto(faq, "resposta"),
						"assunto", texto(faq, "assunto")));
			}
			if (vistos.add(texto(faq, "assunto"))) {
				assuntos.add(obj("descricao", texto(faq, "assunto"), "icone", texto(faq, "icone")));
			}
		}
		return Backend.json(obj("faqs", obj("faqs", faqs, "assuntos", assuntos)));
	}

	/** The bill's barcode (interleaved 2 of 5) as a Base64 PNG about "largura" pixels wide. */
	static String codigoBarras(String digitos, int largura, int altura) throws java.io.IOException {
		String[] larguras = {"nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"};
		StringBuilder modulos = new StringBuilder("1010");
		for (int i = 0; i + 1 < digitos.length(); i += 2) {
			for (int k = 0; k < 5; k++) {
				modulos.append(larguras[digitos.charAt(i) - '0'].charAt(k) == 'w' ? "111" : "1");
				modulos.append(larguras[digitos.charAt(i + 1) - '0'].charAt(k) == 'w' ? "000" : "0");
			}
		}
		modulos.append("11101");
		int modulo = Math.max(1, largura / modulos.length());
		java.awt.image.BufferedImage imagem = new java.awt.image.BufferedImage(modulos.length() * modulo, altura,
				java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
		for (int x = 0; x < imagem.getWidth(); x++) {
			for (int y = 0; y < altura; y++) {
				imagem.setRGB(x, y, modulos.charAt(x / modulo) == '1' ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(imagem, "png", png);
		return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
	}

	/** A message the app sends: answered OK (the SMS/e-mail services answer "PROCESSAMENTO OK"). */
	private String enviar(Backend.Pedido pedido) {
		return pedido.operacao.startsWith("Envia") ? "PROCESSAMENTO OK" : Backend.json(obj("codigo", "0", "mensagem", "OK"));
	}
}
