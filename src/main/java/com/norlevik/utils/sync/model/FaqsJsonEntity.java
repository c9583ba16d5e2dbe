package com.norlevik.utils.sync.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Uma pergunta frequente do autoatendimento ("faqs" da resposta de RetornarFaqsAutoAtendimento):
 * a pergunta, a resposta (HTML), o assunto, os links para telas do app e os canais de atendimento.
 */
public class FaqsJsonEntity implements JsonEntity, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String pergunta;
	private String resposta;
	private String assunto;
	private List<Link> links = new ArrayList<Link>();
	private List<Canal> canaisDisponiveis = new ArrayList<Canal>();
	/** Se a pergunta foi aberta a partir de um assunto escolhido. */
	private boolean assuntoSelecionado;

	public String getId() {
		return id;
	}

	public String getPergunta() {
		return pergunta;
	}

	public String getResposta() {
		return resposta;
	}

	public String getAssunto() {
		return assunto;
	}

	public List<Link> getLinks() {
		return links != null ? links : new ArrayList<Link>();
	}

	public List<Canal> getCanaisDisponiveis() {
		return canaisDisponiveis != null ? canaisDisponiveis : new ArrayList<Canal>();
	}

	public boolean isAssunto() {
		return assuntoSelecionado;
	}

	public void setAssunto(boolean assuntoSelecionado) {
		this.assuntoSelecionado = assuntoSelecionado;
	}

	/** Um link da resposta: o texto e a tela do app que ele abre (ex.: "CartoesDesbloqueio"). */
	public static class Link implements Serializable {
		private static final long serialVersionUID = 1L;
		private String texoLink;
		private String referencia;

		public String getTexoLink() {
			return texoLink;
		}

		public String getReferencia() {
			return referencia;
		}
	}

	/** Um canal de atendimento e o texto que o explica. */
	public static class Canal implements Serializable {
		private static final long serialVersionUID = 1L;
		private String canal;
		private String textoExplicativo;

		public String getCanal() {
			return canal;
		}

		public String getTextoExplicativo() {
			return textoExplicativo;
		}
	}
}
