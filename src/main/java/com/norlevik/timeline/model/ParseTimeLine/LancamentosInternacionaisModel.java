/*
 * Gson-mapped group of one card's international entries and its totals. Each total is a Double
 * with its own sign string, and each WithSign getter hands the pair to ValorComSinal.aplicar. The
 * lancamentos list holds LancamentoInternacionalModel items and is the list
 * FaturaModel.isFaturaSemLancamentos checks. valorEmDolar has no sign and is returned as received.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * International entries of one card of the bill, with the card's totals in reais and dollars,
 * withdrawals abroad, international transactions, IOF and the dollar rate used.
 */
public class LancamentosInternacionaisModel implements Serializable
{
	/**
	 * Java serialization checks this id when an instance is read back.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("nome_cliente")
	private String nomeCliente;
	/**
	 * Each total has its own sign field. In LancamentoInternacionalModel, by contrast, one sign
	 * covers every amount.
	 */
	@SerializedName("sinal_total_lancamentos_internacionais")
	private String sinalTotalLancamentosInternacionais;
	@SerializedName("total_lancamentos_internacionais")
	private Double totalLancamentosInternacionais;
	@SerializedName("sinal_total_lancamentos_internacionais_dolar")
	private String sinalTotalLancamentosInternacionaisDolar;
	@SerializedName("total_lancamentos_internacionais_dolar")
	private Double totalLancamentosInternacionaisDolar;
	@SerializedName("status_titularidade")
	private String statusTitularidade;
	/**
	 * The totals for withdrawals, transactions and IOF come only from Gson; the constructor leaves
	 * them and their signs null.
	 */
	@SerializedName("total_retirada_exterior")
	private Double totalRetiradaExterior;
	@SerializedName("sinal_total_retirada_exterior")
	private String sinalTotalRetiradaExterior;
	@SerializedName("total_transacoes_internacionais")
	private Double totalTransacoesInternacionais;
	@SerializedName("sinal_total_transacoes_internacionais")
	private String sinalTotalTransacoesInternacionais;
	@SerializedName("repasse_iof")
	private Double repasseIOF;
	@SerializedName("sinal_repasse_iof")
	private String sinalRepasseIOF;
	/**
	 * No sign field goes with this value.
	 */
	@SerializedName("valor_em_dolar")
	private Double valorEmDolar;
	/**
	 * Starts empty for replies without the key. The constructor can set null, and
	 * isFaturaSemLancamentos skips a null list.
	 */
	@SerializedName("lancamentos")
	private List<LancamentoInternacionalModel> lancamentos = new ArrayList<LancamentoInternacionalModel>();

	/**
	 * No-argument constructor used when Gson creates the instance, so the list initializer runs.
	 */
	public LancamentosInternacionaisModel() {
	}

	/**
	 * Sets the name, holder status, both totals with their signs, and the entries.
	 */
	public LancamentosInternacionaisModel(String nomeCliente, String sinalTotalLancamentosInternacionais,
			Double totalLancamentosInternacionais, String sinalTotalLancamentosInternacionaisDolar,
			Double totalLancamentosInternacionaisDolar, String statusTitularidade, List<LancamentoInternacionalModel> lancamentos) {
		this.nomeCliente = nomeCliente;
		this.sinalTotalLancamentosInternacionais = sinalTotalLancamentosInternacionais;
		this.totalLancamentosInternacionais = totalLancamentosInternacionais;
		this.sinalTotalLancamentosInternacionaisDolar = sinalTotalLancamentosInternacionaisDolar;
		this.totalLancamentosInternacionaisDolar = totalLancamentosInternacionaisDolar;
		this.statusTitularidade = statusTitularidade;
		this.lancamentos = lancamentos;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public String getStatusTitularidade() {
		return statusTitularidade;
	}

	public List<LancamentoInternacionalModel> getLancamentos() {
		return lancamentos;
	}

	/**
	 * Pairs the reais total with its own sign.
	 */
	public Double getTotalLancamentosInternacionaisWithSign() {
		return ValorComSinal.aplicar(sinalTotalLancamentosInternacionais, totalLancamentosInternacionais);
	}

	/**
	 * Pairs the dollar total with its separate dollar sign.
	 */
	public Double getTotalLancamentosInternacionaisDolarWithSign() {
		return ValorComSinal.aplicar(sinalTotalLancamentosInternacionaisDolar, totalLancamentosInternacionaisDolar);
	}

	/**
	 * Applies the withdrawal sign to the withdrawal total. Both are null on instances built by the
	 * constructor.
	 */
	public Double getTotalRetiradaExteriorWithSign() {
		return ValorComSinal.aplicar(sinalTotalRetiradaExterior, totalRetiradaExterior);
	}

	/**
	 * Same pairing for international transactions. Both values are null on constructor-built
	 * instances.
	 */
	public Double getTotalTransacoesInternacionaisWithSign() {
		return ValorComSinal.aplicar(sinalTotalTransacoesInternacionais, totalTransacoesInternacionais);
	}

	/**
	 * Same pairing for IOF. Both values are null on constructor-built instances.
	 */
	public Double getRepasseIOFWithSign() {
		return ValorComSinal.aplicar(sinalRepasseIOF, repasseIOF);
	}

	/**
	 * Returned as received, with no sign applied.
	 */
	public Double getValorEmDolar() {
		return valorEmDolar;
	}
}
