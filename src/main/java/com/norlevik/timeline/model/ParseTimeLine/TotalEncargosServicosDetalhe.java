/*
 * Gson-mapped single charge or service entry. The date is kept as the raw string, and the amount
 * is exposed only after ValorComSinal applies the sign field.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One charge or service entry: date "MM-dd", description, amount and sign.
 */
public class TotalEncargosServicosDetalhe implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("data_lancamento")
	private String dataLancamento;
	@SerializedName("descricao_lancamento")
	private String descricaoLancamento;
	@SerializedName("valor_lancamento")
	private Double valorLancamento;
	@SerializedName("sinal_lancamento")
	private String sinalLancamento;

	public String getDataLancamento() {
		return dataLancamento;
	}

	public String getDescricaoLancamento() {
		return descricaoLancamento;
	}

	/**
	 * Returns null when the amount is missing. An amount of 8.0 whose sign maps to "-" comes back
	 * as -8.0.
	 */
	public Double getValorLancamentoWithSign() {
		return ValorComSinal.aplicar(sinalLancamento, valorLancamento);
	}
}
