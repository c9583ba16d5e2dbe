package com.norlevik.desbloqueiodecartao.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ObterListaDesbloqueioCartao, kept as the session of the unlock flow (also across
 * recreation), plus the card the user picked.
 */
public class DesbloqueioDeCartaoSessaoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private StatusServico status_servico;
	private List<Cartoes> cartoes;
	private Cartoes cartaoSelecionado;

	/**
	 * Status of the service; the first message's code is 422 when the customer has no card to unlock.
	 */
	public static class StatusServico implements Serializable {

		private static final long serialVersionUID = 1L;

		private boolean sucesso;
		private List<Mensagem> mensagens;

		public boolean isSucesso() {
			return sucesso;
		}

		public List<Mensagem> getMensagens() {
			return mensagens;
		}
	}

	public static class Mensagem implements Serializable {

		private static final long serialVersionUID = 1L;

		private int codigo_resposta;

		public int getCodigoResposta() {
			return codigo_resposta;
		}
	}

	/**
	 * A card waiting to be unlocked.
	 */
	public static class Cartoes implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id_cartao;
		private String nome_cartao;
		private String numero_cartao;
		private String dn;

		public String getIdCartao() {
			return id_cartao;
		}

		public String getNomeCartao() {
			return nome_cartao;
		}

		public String getNumeroCartao() {
			return numero_cartao;
		}

		public String getDn() {
			return dn;
		}
	}

	public StatusServico getStatusServico() {
		return status_servico;
	}

	public List<Cartoes> getCartoes() {
		return cartoes;
	}

	public Cartoes getCartaoSelecionado() {
		return cartaoSelecionado;
	}

	public void setSelectcartoes(Cartoes cartaoSelecionado) {
		this.cartaoSelecionado = cartaoSelecionado;
	}
}
