/*
 * Gson-mapped international entry. Its three amounts arrive as Doubles and share the single
 * sinalLancamento. Each WithSign getter hands that sign and one amount to ValorComSinal.aplicar.
 * The short constructor sets only date, description, sign, dollar amount and currency, leaving
 * valorPagar, valorMoedaCompra and paisCompra null.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One international entry: date "MM-dd", description, amount to pay in reais, amount in dollars,
 * amount in the purchase currency (all unsigned, with one sign), purchase currency and country.
 */
public class LancamentoInternacionalModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("data_lancamento")
	private String dataLancamento;
	@SerializedName("descricao_lancamento")
	private String descricaoLancamento;
	/**
	 * One sign covers valorPagar, valorEmDolar and valorMoedaCompra alike.
	 */
	@SerializedName("sinal_lancamento")
	private String sinalLancamento;
	@SerializedName("valor_pagar")
	private Double valorPagar;
	@SerializedName("valor_em_dolar")
	private Double valorEmDolar;
	@SerializedName("valor_moeda_compra")
	private Double valorMoedaCompra;
	@SerializedName("moeda_compra")
	private String moedaCompra;
	@SerializedName("pais_compra")
	private String paisCompra;

	/**
	 * No-argument constructor for instances that Gson creates.
	 */
	public LancamentoInternacionalModel() {
	}

	public LancamentoInternacionalModel(String dataLancamento, String descricaoLancamento, String sinalLancamento,
			Double valorEmDolar, String moedaCompra) {
		this.dataLancamento = dataLancamento;
		this.descricaoLancamento = descricaoLancamento;
		this.sinalLancamento = sinalLancamento;
		this.valorEmDolar = valorEmDolar;
		this.moedaCompra = moedaCompra;
	}

	public String getDataLancamento() {
		return dataLancamento;
	}

	public String getDescricaoLancamento() {
		return descricaoLancamento;
	}

	/**
	 * valorPagar is null on instances made by the short constructor, so aplicar receives null for
	 * them.
	 */
	public Double getValorPagarWithSign() {
		return ValorComSinal.aplicar(sinalLancamento, valorPagar);
	}

	public Double getValorEmDolarWithSign() {
		return ValorComSinal.aplicar(sinalLancamento, valorEmDolar);
	}

	/**
	 * Same sign as the other two amounts, applied to the amount in the purchase currency.
	 */
	public Double getValorMoedaCompraWithSign() {
		return ValorComSinal.aplicar(sinalLancamento, valorMoedaCompra);
	}

	public String getMoedaCompra() {
		return moedaCompra;
	}

	public String getPaisCompra() {
		return paisCompra;
	}
}
