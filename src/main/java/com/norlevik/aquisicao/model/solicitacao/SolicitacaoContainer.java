package com.norlevik.aquisicao.model.solicitacao;

import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;
import java.util.List;

/**
 * Reply of the acquisition lookup by CPF: the open requests plus the profession and occupation
 * lists the personal-data step offers.
 */
public class SolicitacaoContainer {

	private List<SolicitacaoModel> solicitacoes;
	private List<ProfissaoModel> lista_profissao;
	private List<OcupacaoModel> lista_ocupacao;

	@Override
	public String toString() {
		return "SolicitacaoContainer [solicitacoes=" + solicitacoes + ", profissoes=" + (lista_profissao == null ? 0 : lista_profissao.size())
				+ ", ocupacoes=" + (lista_ocupacao == null ? 0 : lista_ocupacao.size()) + "]";
	}

	public List<SolicitacaoModel> getSolicitacoes() {
		return solicitacoes;
	}

	public List<ProfissaoModel> getListaProfissao() {
		return lista_profissao;
	}

	public List<OcupacaoModel> getListaOcupacao() {
		return lista_ocupacao;
	}
}
