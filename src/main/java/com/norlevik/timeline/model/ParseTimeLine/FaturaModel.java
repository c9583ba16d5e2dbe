/*
 * Gson-mapped bill: a header, a previous-balance block, entries grouped per card into national and
 * international lists, over-40-day purchases and charges. Fields without @SerializedName match
 * JSON keys by their own names. Two checks are derived here. isFaturaSemLancamentos scans every
 * group of both lists for an entry. isFaturaAnteriorPaga compares the signed payment with the
 * signed previous total.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One bill of "faturas" (atual or proxima). Dates are "yyyy-MM-dd"; status_fatura is "aberta" or
 * "fechada".
 */
public class FaturaModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Snake_case names are the JSON keys, so renaming these fields changes what Gson fills.
	 */
	private String status_fatura;
	private String nome_titular;
	private String numero_cartao;
	private String data_vencimento;
	private SaldoFaturaAnteriorModel saldo_fatura_anterior;
	private CabecalhoFaturaModel cabecalho_fatura;

	/**
	 * The lists and nested objects start non-null, so a reply missing a key keeps an empty value.
	 * The full constructor overwrites them with whatever it is given, null included.
	 */
	@SerializedName("lancamentos_nacionais")
	private List<LancamentosNacionais> lancamentosNacionais = new ArrayList<LancamentosNacionais>();

	@SerializedName("lancamentos_internacionais")
	private List<LancamentosInternacionaisModel> lancamentosInternacionais = new ArrayList<LancamentosInternacionaisModel>();

	@SerializedName("lancamento_prazo_superior_40")
	private LancamentoPrazoSuperior40 lancamentoPrazoSuperior40 = new LancamentoPrazoSuperior40();

	@SerializedName("total_encargos_servicos")
	private TotalEncargosServicos totalEncargosServicos = new TotalEncargosServicos();

	/**
	 * No-argument constructor used when Gson creates the instance, so the field initializers above
	 * run.
	 */
	public FaturaModel() {
	}

	public FaturaModel(String status_fatura, String nome_titular, SaldoFaturaAnteriorModel saldo_fatura_anterior,
			CabecalhoFaturaModel cabecalho_fatura, String numero_cartao, String data_vencimento,
			List<LancamentosNacionais> lancamentosNacionais, List<LancamentosInternacionaisModel> lancamentosInternacionais,
			LancamentoPrazoSuperior40 lancamentoPrazoSuperior40, TotalEncargosServicos totalEncargosServicos) {
		this.status_fatura = status_fatura;
		this.nome_titular = nome_titular;
		this.saldo_fatura_anterior = saldo_fatura_anterior;
		this.cabecalho_fatura = cabecalho_fatura;
		this.numero_cartao = numero_cartao;
		this.data_vencimento = data_vencimento;
		this.lancamentosNacionais = lancamentosNacionais;
		this.lancamentosInternacionais = lancamentosInternacionais;
		this.lancamentoPrazoSuperior40 = lancamentoPrazoSuperior40;
		this.totalEncargosServicos = totalEncargosServicos;
	}

	public String getStatus_fatura() {
		return status_fatura;
	}

	public String getNumero_cartao() {
		return numero_cartao;
	}

	public String getData_vencimento() {
		return data_vencimento;
	}

	public SaldoFaturaAnteriorModel getSaldo_fatura_anterior() {
		return saldo_fatura_anterior;
	}

	public CabecalhoFaturaModel getCabecalho_fatura() {
		return cabecalho_fatura;
	}

	public List<LancamentosNacionais> getLancamentosNacionais() {
		return lancamentosNacionais;
	}

	public List<LancamentosInternacionaisModel> getLancamentosInternacionais() {
		return lancamentosInternacionais;
	}

	public LancamentoPrazoSuperior40 getLancamentoPrazoSuperior40() {
		return lancamentoPrazoSuperior40;
	}

	public TotalEncargosServicos getTotalEncargosServicos() {
		return totalEncargosServicos;
	}

	/**
	 * True when no card group, national or international, has an entry.
	 */
	public boolean isFaturaSemLancamentos() {
		// A null list is skipped, so a bill built with null lists counts as having no entries.
		if (lancamentosNacionais != null) {
			for (LancamentosNacionais grupo : lancamentosNacionais) {
				// A group with a null or empty list does not count, and the first group with an
				// entry ends the scan. Example: national groups [[], []] and international [[x]]
				// give false.
				if (grupo.getLancamentos() != null && !grupo.getLancamentos().isEmpty()) {
					return false;
				}
			}
		}
		if (lancamentosInternacionais != null) {
			for (LancamentosInternacionaisModel grupo : lancamentosInternacionais) {
				if (grupo.getLancamentos() != null && !grupo.getLancamentos().isEmpty()) {
					return false;
				}
			}
		}
		// Reached only when no group in either list had an entry.
		return true;
	}

	/**
	 * True when the previous bill (saldo_fatura_anterior) got a payment that covers its total.
	 */
	public boolean isFaturaAnteriorPaga() {
		// Without a previous-balance block, the previous bill is reported as not paid.
		if (saldo_fatura_anterior == null) {
			return false;
		}
		final Double pago = saldo_fatura_anterior.getTotalPagamentoFaturaWithSign();
		final Double anterior = saldo_fatura_anterior.getTotalFaturaAnteriorWithSign();
		// Both values must be present, the payment must be positive, and it must reach the
		// previous total. Examples: previous 500.0 with payment 500.0 gives true; 0.0 with 0.0
		// gives false because of pago > 0; -100.0 with 50.0 gives true.
		return pago != null && anterior != null && pago > 0 && pago >= anterior;
	}
}
