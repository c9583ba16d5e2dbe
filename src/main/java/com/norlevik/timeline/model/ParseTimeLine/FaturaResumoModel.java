/*
 * Gson-mapped bill summary. Its four nested blocks are filled by field name, and
 * isDebitoAutomatico derives a flag from the payment block.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;

/**
 * "fatura_resumo": summaries of the open and closed bills, the payment summary (minimum payment,
 * automatic debit "sim"/"nao") and how the bill is delivered.
 */
public class FaturaResumoModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The match is exact and case-sensitive, so "Sim" or "SIM" does not count.
	 */
	private static final String SIM = "sim";

	private FaturasInfoModel fatura_fechada_resumo;
	private FaturasInfoModel fatura_aberta_resumo;
	private FaturasInfoModel pagamento_resumo;
	private RecebimentoFaturaModel recebimento_fatura;

	/**
	 * No-argument constructor for instances that Gson creates.
	 */
	public FaturaResumoModel() {
	}

	public FaturaResumoModel(FaturasInfoModel fatura_fechada_resumo, FaturasInfoModel fatura_aberta_resumo,
			FaturasInfoModel pagamento_resumo, RecebimentoFaturaModel recebimento_fatura) {
		this.fatura_fechada_resumo = fatura_fechada_resumo;
		this.fatura_aberta_resumo = fatura_aberta_resumo;
		this.pagamento_resumo = pagamento_resumo;
		this.recebimento_fatura = recebimento_fatura;
	}

	public FaturasInfoModel getFatura_fechada_resumo() {
		return fatura_fechada_resumo;
	}

	public FaturasInfoModel getFatura_aberta_resumo() {
		return fatura_aberta_resumo;
	}

	public FaturasInfoModel getPagamento_resumo() {
		return pagamento_resumo;
	}

	public RecebimentoFaturaModel getRecebimento_fatura() {
		return recebimento_fatura;
	}

	public boolean isDebitoAutomatico() {
		// A missing payment block gives false. A null debito_automatico also gives false, because
		// equals is called on the constant.
		return pagamento_resumo != null && SIM.equals(pagamento_resumo.getDebito_automatico());
	}
}
