// Part of the backend stand-in (stubs/server): the virtual card — UniversalDirect CARTAOVIRTUAL (the cards
// that can make one, with due date and available limit), GERACARTAOVIRTUAL (the terms screen: the
// "GERA CARTAO" link) and the service GerarCartao (checks the card password, then issues a one-off
// card number, CVV and expiry).
package backend;

import static backend.Faturas.el;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class CartaoVirtual {

	private static final SecureRandom ALEATORIO = new SecureRandom();

	private final Dados dados;

	private CartaoVirtual(Backend backend) {
		this.dados = backend.dados;
	}

	static void registrar(Backend backend) {
		CartaoVirtual virtual = new CartaoVirtual(backend);
		backend.idop("CARTAOVIRTUAL", virtual::cartoes);
		backend.idop("GERACARTAOVIRTUAL", pedido -> "<RESPOSTA>" + pedido.sessao.linkXml(401, "GERARCARTAO", "GERA CARTAO", false) + "</RESPOSTA>");
		backend.operacao("GerarCartao", backend.comSessao(virtual::gerar));
	}

	/** One LISTA-CARTOES per card the login sees (number masked), each with the link to the terms screen. */
	private String cartoes(Backend.Pedido pedido) {
		StringBuilder xml = new StringBuilder("<RESPOSTA>");
		JsonObject atual = dados.faturaAtual();
		for (JsonElement item : dados.cartoesVistos(pedido.sessao.cartao)) {
			JsonObject cartao = item.getAsJsonObject();
			String numero = Dados.texto(cartao, "numero");
			xml.append("<LISTA-CARTOES>").append(el("NOME-PRODUTO", Dados.texto(cartao, "nome")))
					.append(el("NUMERO-CARTAO", numero.substring(0, 4) + " XXXX XXXX " + Dados.finalDe(cartao)))
					.append(el("DIA-VENCIMENTO-FATURA", Dados.data(dados.vencimento(atual))))
					.append(el("MELHOR-DIA-COMPRA", Dados.data(dados.fechamento(atual).plusDays(1))))
					.append(el("LIMITE-DISPONIVEL", Dados.moeda(Math.max(0, dados.limiteDisponivel(cartao)))))
					.append(el("TERMOS-CONDICOES", "O CARTAO VIRTUAL VALE PARA UMA COMPRA ATE A DATA DE EXPIRACAO."))
					.append(el("IMAGEM-CARTAO", "\\imagens\\cartao_" + Dados.texto(cartao, "dn") + ".png")).append(el("LITERAL-MOEDA-LIMITE", "R"))
					.append(el("ACTION", "GRIPNET/bkl.dll")).append(el("ID", pedido.sessao.ids(400)))
					.append(el("OP", "GERACARTAOVIRTUAL")).append("</LISTA-CARTOES>");
		}
		return xml.append("</RESPOSTA>").toString();
	}

	/** The card ending as numeroCartao does, with its password: a new card number (Luhn), CVV and 48 h of validity. */
	private String gerar(Backend.Pedido pedido) {
		String numero = pedido.texto("numeroCartao") == null ? "" : pedido.texto("numeroCartao").replaceAll("\\D", "");
		JsonObject cartao = numero.length() < 4 ? null : dados.cartaoFinal(numero.substring(numero.length() - 4));
		if (cartao == null || !dados.ve(pedido.sessao.cartao, Dados.finalDe(cartao))) {
			return "<RESPOSTA>" + el("MESSAGEM", "CARTAO NAO PERMITE GERAR CARTAO VIRTUAL") + "</RESPOSTA>";
		}
		if (!Dados.texto(cartao, "senha").equals(pedido.texto("senha"))) {
			return "<RESPOSTA>" + el("MSG-SENHA", "55 - SENHA INVALIDA") + "</RESPOSTA>";
		}
		StringBuilder virtual = new StringBuilder(Dados.texto(cartao, "numero").substring(0, 6));
		while (virtual.length() < 15) {
			virtual.append(ALEATORIO.nextInt(10));
		}
		virtual.append(digitoLuhn(virtual.toString()));
		LocalDateTime expira = LocalDateTime.now().plusHours(48);
		// A 19-position field, the 16 digits right-aligned after 3 zeros (CartaoUtils.formatCardNumber skips 3).
		return "<RESPOSTA>" + el("MSG-SENHA", "00 - SENHA VALIDA") + el("NUMERO-CARTAO-VIRTUAL", "000" + virtual)
				+ el("NOME-PRODUTO", Dados.texto(cartao, "nome")) + el("BANDEIRA-PRODUTO", "VISA")
				+ el("NOME-EMBOSSING", Dados.texto(cartao, "portador")) + el("CVV", String.format("%03d", ALEATORIO.nextInt(1000)))
				+ el("DATA-VALIDADE", DateTimeFormatter.ofPattern("MM/yy").format(expira.plusMonths(1)))
				+ el("DATA-EXPIRACAO", DateTimeFormatter.ofPattern("dd/MM/yyyy").format(expira))
				+ el("HORA-EXPIRACAO", DateTimeFormatter.ofPattern("HH:mm").format(expira)) + "</RESPOSTA>";
	}

	static int digitoLuhn(String numero) {
		int soma = 0;
		for (int i = 0; i < numero.length(); i++) {
			int digito = numero.charAt(numero.length() - 1 - i) - '0';
			if (i % 2 == 0) {
				digito *= 2;
				if (digito > 9) {
					digito -= 9;
				}
			}
			soma += digito;
		}
		return (10 - soma % 10) % 10;
	}
}
