/*
 * A read-only tree for a failure reply, read as status, then its messages, then each message's
 * body text. Every level may be null, so callers check each step.
 */
package com.norlevik.desbloqueiodecartao.model;

import java.util.List;

/**
 * Reply of ValidarDesbloqueioCartoes when status_servico.sucesso is false: the first message's
 * body tells the user why.
 */
public class DesbloqueioDeCartaoModelFalha {

	private StatusServico status_servico;

	public static class StatusServico {

		/**
		 * Boxed Boolean, so it is null until set; unboxing it in a condition would then throw
		 * NullPointerException.
		 */
		private Boolean sucesso;
		private List<Mensagen> mensagens;

		public Boolean getSucesso() {
			return sucesso;
		}

		public List<Mensagen> getMensagens() {
			return mensagens;
		}
	}

	public static class Mensagen {

		private CorpoResposta corpo_resposta;

		public CorpoResposta getCorpoResposta() {
			return corpo_resposta;
		}
	}

	public static class CorpoResposta {

		private String mensagem;

		public String getMensagem() {
			return mensagem;
		}
	}

	public StatusServico getStatusServico() {
		return status_servico;
	}
}
