package com.norlevik.aquisicao.model.solicitacao;

import java.io.Serializable;

/**
 * An open card request of the CPF: its acquisition id, the applicant's name and the card asked for.
 */
public class SolicitacaoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id_aquisicao;
	private String nome_completo;
	private DadosCartoes dados_cartoes;

	@Override
	public String toString() {
		return "SolicitacaoModel [id_aquisicao=" + id_aquisicao + ", cartao=" + (dados_cartoes == null ? null : dados_cartoes.getNome_cartao()) + "]";
	}

	public String getId_aquisicao() {
		return id_aquisicao;
	}

	public String getNome_completo() {
		return nome_completo;
	}

	public DadosCartoes getDadosCartoes() {
		return dados_cartoes;
	}
}
