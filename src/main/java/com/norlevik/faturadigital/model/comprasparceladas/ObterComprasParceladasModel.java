package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of ObterComprasParceladasNorlevik: {"comprasParceladas": {"lancamentos": [...]}}. A
 * present "comprasParceladas" without entries means the card has no installment purchases.
 */
public class ObterComprasParceladasModel {

	@SerializedName("comprasParceladas")
	private ComprasParceladasModel comprasParceladas;

	public ComprasParceladasModel getComprasParceladas() {
		return comprasParceladas;
	}

	public boolean hasNoComprasParceladas() {
		return comprasParceladas != null
				&& (comprasParceladas.getLancamentos() == null || comprasParceladas.getLancamentos().isEmpty());
	}
}
