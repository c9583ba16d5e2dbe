/*
 * Read-only shape of the reply: StatusServico says whether the call succeeded and carries its
 * messages, and getResult hands out the registered data held under dados_complementares.
 */
package com.norlevik.pecaja.model;

import java.util.List;

/**
 * Reply of ValidacaoAgenciaContaCartoes and obterDadosComplementaresNorlevik: the service status
 * and the customer's registered data.
 */
public class DadosComplementaresContainer {

	private StatusServico status_servico;
	private DadosComplementaresResultModel dados_complementares;

	public static class StatusServico {

		/**
		 * A boolean with no setter, so it stays false when the reply leaves it out, and a missing
		 * flag reads as failure.
		 */
		private boolean sucesso;
		private List<Mensagem> mensagens;

		public boolean isSucesso() {
			return sucesso;
		}

		public List<Mensagem> getMensagens() {
			return mensagens;
		}
	}

	public static class Mensagem {

		private String corpo_resposta;

		public String getCorpoResposta() {
			return corpo_resposta;
		}
	}

	public StatusServico getStatusServico() {
		return status_servico;
	}

	public DadosComplementaresResultModel getResult() {
		return dados_complementares;
	}
}
