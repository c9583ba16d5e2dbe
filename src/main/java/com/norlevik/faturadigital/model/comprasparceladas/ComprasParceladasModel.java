/*
 * Wraps the list of due months in the installment purchases reply.
 */
package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Installment purchases, one entry per due month.
 */
public class ComprasParceladasModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the key is absent, so callers check for null as well as for empty.
	 */
	@SerializedName("lancamentos")
	private List<LancamentoComprasParceladasModel> lancamentos;

	/**
	 * Returns the stored list itself, so changes to it change this model.
	 */
	public List<LancamentoComprasParceladasModel> getLancamentos() {
		return lancamentos;
	}
}
