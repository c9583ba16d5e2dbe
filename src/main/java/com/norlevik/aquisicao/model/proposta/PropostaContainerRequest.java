/*
 * Holds the four sections as lists. A section that is never set stays null.
 */
package com.norlevik.aquisicao.model.proposta;

import com.norlevik.aquisicao.model.DadosAdicionaisModel;
import java.util.List;

/**
 * Body of enviarProposta; Gson writes each section as a list under its snake_case key.
 */
public class PropostaContainerRequest {

	private List<DadosDocumento> dados_documento;
	private List<DadosProponentes> dados_proponentes;
	private List<DadosResidenciais> dados_residenciais;
	private List<DadosAdicionaisModel> dados_adicionais;

	/**
	 * These setters keep the caller's list itself, not a copy, so any change to that list after
	 * the call still shows in the request until it is written.
	 */
	public void setDadosDocumento(List<DadosDocumento> dados_documento) {
		this.dados_documento = dados_documento;
	}

	public void setDadosProponentes(List<DadosProponentes> dados_proponentes) {
		this.dados_proponentes = dados_proponentes;
	}

	public void setDadosResidenciais(List<DadosResidenciais> dados_residenciais) {
		this.dados_residenciais = dados_residenciais;
	}

	public void setDadosAdicionais(List<DadosAdicionaisModel> dados_adicionais) {
		this.dados_adicionais = dados_adicionais;
	}
}
