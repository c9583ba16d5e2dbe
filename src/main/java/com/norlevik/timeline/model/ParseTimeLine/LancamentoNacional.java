/*
 * Gson-mapped national entry. The amount arrives as a Double, and getValorLancamentoWithSign
 * combines it with its sign through ValorComSinal.aplicar.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One national entry of a card group: date "MM-dd", description, amount in reais and its sign.
 */
public class LancamentoNacional implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("data_lancamento")
	private String dataLancamento;
	@SerializedName("descricao_lancamento")
	private String descricaoLancamento;
	@SerializedName("sinal_lancamento")
	private String sinalLancamento;
	@SerializedName("valor_lancamento")
	private Double valorLancamento;
	@SerializedName("moeda")
	private String moeda;

	/**
	 * No-argument constructor for instances that Gson creates.
	 */
	public LancamentoNacional() {
	}

	/**
	 * Sets all five fields, so instances built here carry both the sign and the amount.
	 */
	public LancamentoNacional(String dataLancamento, String descricaoLancamento, String sinalLancamento,
			Double valorLancamento, String moeda) {
		this.dataLancamento = dataLancamento;
		this.descricaoLancamento = descricaoLancamento;
		this.sinalLancamento = sinalLancamento;
		this.valorLancamento = valorLancamento;
		this.moeda = moeda;
	}

	public String getDataLancamento() {
		return dataLancamento;
	}

	public String getDescricaoLancamento() {
		return descricaoLancamento;
	}

	/**
	 * The sign is passed first and the numeric amount second.
	 */
	public Double getValorLancamentoWithSign() {
		return ValorComSinal.aplicar(sinalLancamento, valorLancamento);
	}
}
