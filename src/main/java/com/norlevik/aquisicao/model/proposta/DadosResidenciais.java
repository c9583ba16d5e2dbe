/*
 * Write-only home address data. Each setter stores its value unchanged, and with no getters the
 * fields can be read only reflectively under their snake_case names.
 */
package com.norlevik.aquisicao.model.proposta;

/**
 * Home address section of the proposal.
 */
public class DadosResidenciais {

	private String cep_residencial;
	private String logradouro_residencial;
	private String numero_residencial;
	private String bairro_residencial;
	private String cidade_residencial;
	/**
	 * Holds whatever state text the caller sets; nothing here checks that it is a two-letter code.
	 */
	private String estado_residencial;

	public void setCep_residencial(String cep_residencial) {
		this.cep_residencial = cep_residencial;
	}

	public void setLogradouro_residencial(String logradouro_residencial) {
		this.logradouro_residencial = logradouro_residencial;
	}

	public void setNumero_residencial(String numero_residencial) {
		this.numero_residencial = numero_residencial;
	}

	public void setBairro_residencial(String bairro_residencial) {
		this.bairro_residencial = bairro_residencial;
	}

	public void setCidade_residencial(String cidade_residencial) {
		this.cidade_residencial = cidade_residencial;
	}

	public void setEstado_residencial(String estado_residencial) {
		this.estado_residencial = estado_residencial;
	}
}
