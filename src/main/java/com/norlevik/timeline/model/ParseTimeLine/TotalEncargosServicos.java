/*
 * Gson-mapped charges-and-services block of the bill: the detail entries and their signed total.
 * The detail list starts empty when the key is absent, and the total is read only through
 * ValorComSinal.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Charges and services of the bill: the entries and their total.
 */
public class TotalEncargosServicos implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("total_encargos_servicos")
	private Double totalEncargosServicos;
	@SerializedName("sinal_total_encargos_servicos")
	private String sinalTotalEncargosServicos;
	@SerializedName("total_encargos_servicos_detalhes")
	private List<TotalEncargosServicosDetalhe> totalEncargosServicosDetalhes = new ArrayList<TotalEncargosServicosDetalhe>();

	public List<TotalEncargosServicosDetalhe> getTotalEncargosServicosDetalhes() {
		return totalEncargosServicosDetalhes;
	}

	/**
	 * Returns null for a missing total; otherwise returns the total negated when the sign field
	 * maps to "-", e.g. 15.9 becomes -15.9.
	 */
	public Double getTotalEncargosServicosWithSign() {
		return ValorComSinal.aplicar(sinalTotalEncargosServicos, totalEncargosServicos);
	}
}
