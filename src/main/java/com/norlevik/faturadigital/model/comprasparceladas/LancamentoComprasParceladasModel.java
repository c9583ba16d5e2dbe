/*
 * Holds one due month of installment purchases, with its month total and the per-card lists of
 * that month.
 */
package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * One due month ("dataVencimento" yyyy-MM-dd): its total and the cards with installments in it.
 */
public class LancamentoComprasParceladasModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("dataVencimento")
	private String dataVencimento;
	/**
	 * A primitive double, so a missing key leaves 0.0 rather than null.
	 */
	@SerializedName("totalMes")
	private double totalMes;
	@SerializedName("sinalTotalMes")
	private String sinalTotalMes;
	@SerializedName("relacaoComprasParceladas")
	private List<RelacaoComprasParceladaModel> relacaoComprasParceladas;

	public String getDataVencimento() {
		return dataVencimento;
	}

	/**
	 * Returns the raw total without applying sinalTotalMes, so a credit month shows here as a
	 * positive number.
	 */
	public double getTotalMes() {
		return totalMes;
	}

	/**
	 * Hands the raw total and its sign to Utils.getDoubleWithSign.
	 */
	public Double getTotalMesWithSign() {
		return Utils.getDoubleWithSign(sinalTotalMes, totalMes);
	}

	/**
	 * May be null when the key is missing; the list is returned without a copy.
	 */
	public List<RelacaoComprasParceladaModel> getRelacaoComprasParceladas() {
		return relacaoComprasParceladas;
	}
}
