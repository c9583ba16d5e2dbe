package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The installments of one card in a month: card number, holder name and the entries.
 */
public class RelacaoComprasParceladaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("numeroCartao")
	private String numeroCartao;
	@SerializedName("nomeTitular")
	private String nomeTitular;
	@SerializedName("detalheLancamentos")
	private List<DetalheLancamentoModel> detalheLancamentos;

	public String getNumeroCartao() {
		return numeroCartao;
	}

	public String getNomeTitular() {
		return nomeTitular;
	}

	public List<DetalheLancamentoModel> getDetalheLancamentos() {
		return detalheLancamentos;
	}
}
