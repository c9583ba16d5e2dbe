/*
 * Holds one installment as parsed and exposes its value already signed.
 */
package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;

/**
 * One installment: date "MM-dd", description and value (with its sign, "C" for a credit).
 */
public class DetalheLancamentoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("dataMovimentacao")
	private String dataMovimentacao;
	@SerializedName("descricaoLancamento")
	private String descricaoLancamento;
	/**
	 * Boxed Double, so it stays null when the reply leaves the key out.
	 */
	@SerializedName("valorLancamento")
	private Double valorLancamento;
	@SerializedName("sinalValorLancamento")
	private String sinalValorLancamento;

	public String getDataMovimentacao() {
		return dataMovimentacao;
	}

	public String getDescricaoLancamento() {
		return descricaoLancamento;
	}

	/**
	 * The unsigned value has no getter; this method passes the raw value and its sign flag to
	 * Utils.getDoubleWithSign.
	 */
	public Double getValorLancamentoWithSign() {
		return Utils.getDoubleWithSign(sinalValorLancamento, valorLancamento);
	}
}
