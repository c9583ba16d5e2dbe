/*
 * Gson-mapped header of one bill. Each amount is stored as text with a separate sign string. Each
 * WithSign getter passes the sign and the text to Utils.getDoubleWithSign to get a Double. Only
 * the dollar total arrives already numeric, and it is returned as received.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;

/**
 * Totals of one bill. Amounts are pt-BR strings ("1.234,56") with the sign in its own field
 * ("+"/"-", "D"/"C"); the dollar total of the international entries is a number.
 */
public class CabecalhoFaturaModel implements Serializable
{
	/**
	 * Java serialization checks this id when an instance is read back.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("moeda")
	private String moeda;

	@SerializedName("total_fatura")
	private String totalFatura;
	@SerializedName("sinal_total_fatura")
	private String sinalTotalFatura;

	@SerializedName("saldo_fatura_anterior")
	private String saldoFaturaAnterior;
	@SerializedName("sinal_saldo_fatura_anterior")
	private String sinalSaldoFaturaAnterior;

	@SerializedName("total_lancamentos_nacionais")
	private String totalLancamentosNacionais;
	@SerializedName("sinal_total_lancamentos_nacionais")
	private String sinalTotalLancamentosNacionais;

	@SerializedName("total_lancamentos_internacionais")
	private String totalLancamentosInternacionais;
	@SerializedName("sinal_total_lancamentos_internacionais")
	private String sinalTotalLancamentosInternacionais;

	/**
	 * Gson parses this total straight into a Double, unlike the text amounts above it.
	 */
	@SerializedName("total_lancamentos_internacionais_dolar")
	private Double totalLancamentosInternacionaisDolar;

	@SerializedName("total_encargos_servicos")
	private String totalEncargosServicos;
	@SerializedName("sinal_total_encargos_servicos")
	private String sinalTotalEncargosServicos;

	/**
	 * No-argument constructor for instances that Gson creates and fills field by field.
	 */
	public CabecalhoFaturaModel() {
	}

	/**
	 * Sets only the currency and three totals. Every sign field, plus the previous balance and the
	 * charges, stays null. The WithSign getters therefore receive a null sign for values built
	 * here.
	 */
	public CabecalhoFaturaModel(String totalFatura, String moeda, String totalLancamentosNacionais,
			Double totalLancamentosInternacionaisDolar, String totalLancamentosInternacionais) {
		this.totalFatura = totalFatura;
		this.moeda = moeda;
		this.totalLancamentosNacionais = totalLancamentosNacionais;
		this.totalLancamentosInternacionaisDolar = totalLancamentosInternacionaisDolar;
		this.totalLancamentosInternacionais = totalLancamentosInternacionais;
	}

	public String getMoeda() {
		return moeda;
	}

	/**
	 * Raw text of the total, with no sign applied.
	 */
	public String getTotalFatura() {
		return totalFatura;
	}

	/**
	 * The sign goes first and the pt-BR text second. Every WithSign getter in this class uses this
	 * same argument order.
	 */
	public Double getTotalFaturaWithSign() {
		return Utils.getDoubleWithSign(sinalTotalFatura, totalFatura);
	}

	public Double getSaldoFaturaAnteriorWithSign() {
		return Utils.getDoubleWithSign(sinalSaldoFaturaAnterior, saldoFaturaAnterior);
	}

	public Double getTotalLancamentosNacionaisWithSign() {
		return Utils.getDoubleWithSign(sinalTotalLancamentosNacionais, totalLancamentosNacionais);
	}

	public Double getTotalLancamentosInternacionaisWithSign() {
		return Utils.getDoubleWithSign(sinalTotalLancamentosInternacionais, totalLancamentosInternacionais);
	}

	public Double getTotalLancamentosInternacionaisDolar() {
		return totalLancamentosInternacionaisDolar;
	}

	/**
	 * Combines the total_encargos_servicos value and its sign the same way as the getters above.
	 */
	public Double getTotalEncardosServicosWithSign() {
		return Utils.getDoubleWithSign(sinalTotalEncargosServicos, totalEncargosServicos);
	}
}
