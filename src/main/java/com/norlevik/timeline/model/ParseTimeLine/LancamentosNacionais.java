/*
 * Gson-mapped holder for one card's national entries and their total, filled through the
 * @SerializedName keys. The entry list starts empty, so it stays an empty list when the JSON has
 * no "lancamentos" key. The total is only exposed with its sign applied.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * National entries of one card of the bill. nome_cliente is "NAME - FINAL 1234",
 * status_titularidade "Titular" or "Adicional".
 */
public class LancamentosNacionais implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("nome_cliente")
	private String nomeCliente;
	@SerializedName("sinal_total_lancamentos_nacionais")
	private String sinalTotalLancamentosNacionais;
	@SerializedName("total_lancamentos_nacionais")
	private Double totalLancamentosNacionais;
	@SerializedName("status_titularidade")
	private String statusTitularidade;
	@SerializedName("lancamentos")
	private List<LancamentoNacional> lancamentos = new ArrayList<LancamentoNacional>();

	public LancamentosNacionais() {
	}

	/**
	 * The list is stored as given, not copied, so the caller and this object share it; passing
	 * null replaces the empty default list with null.
	 */
	public LancamentosNacionais(String nomeCliente, String sinalTotalLancamentosNacionais, Double totalLancamentosNacionais,
			String statusTitularidade, List<LancamentoNacional> lancamentos) {
		this.nomeCliente = nomeCliente;
		this.sinalTotalLancamentosNacionais = sinalTotalLancamentosNacionais;
		this.totalLancamentosNacionais = totalLancamentosNacionais;
		this.statusTitularidade = statusTitularidade;
		this.lancamentos = lancamentos;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public String getStatusTitularidade() {
		return statusTitularidade;
	}

	public List<LancamentoNacional> getLancamentos() {
		return lancamentos;
	}

	/**
	 * Delegates to ValorComSinal.aplicar. A null total gives null. The total is negated when
	 * Utils.getSignStr maps the sign field to "-", so 120.5 with a "-" sign returns -120.5.
	 */
	public Double getTotalLancamentosNacionaisWithSign() {
		return ValorComSinal.aplicar(sinalTotalLancamentosNacionais, totalLancamentosNacionais);
	}
}
