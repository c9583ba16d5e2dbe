package com.norlevik.aquisicao.model.solicitacao;

import java.io.Serializable;

/**
 * The card of a request: name, first annual fee text, minimum income and the two image addresses.
 */
public class DadosCartoes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nome_cartao;
	private String primeira_anuidade;
	private String renda_minima_cartao;
	private String url_pequena_cartao;
	private String url_plastico;

	public String getNome_cartao() {
		return nome_cartao;
	}

	public String getPrimeira_anuidade() {
		return primeira_anuidade;
	}

	public String getRenda_minima_cartao() {
		return renda_minima_cartao;
	}

	public String getUrl_pequena_cartao() {
		return url_pequena_cartao;
	}

	public String getUrl_plastico() {
		return url_plastico;
	}
}
