/*
 * Carries the previous-invoice balance block of the next invoice: the total with its separate sign
 * field, the payment total, the last payment date and the list of credits and payments. Gson fills
 * the fields by their snake_case names. The WithSign getters turn the text amounts into numbers
 * through Utils.getDoubleWithSign, and TimeLineModel uses the payment total to value its
 * paid-invoice timeline entry.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;
import com.norlevik.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class SaldoFaturaAnteriorModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("sinal_total_fatura_anterior")
	private String sinalTotalFaturaAnterior;
	
	@SerializedName("total_fatura_anterior")
	private String totalFaturaAnterior;
	
	@SerializedName("total_pagamento_fatura")
	private String totalPagamentoFatura;
	
	@SerializedName("data_ultimo_pagamento")
	private String dataUltimoPagamento;

	@SerializedName("creditos_pagamentos")
	private ArrayList<CreditosPagamentosModel> creditosPagamentos;
	
	public String getSinalTotalFaturaAnterior() {
		return sinalTotalFaturaAnterior;
	}

	public String getTotalFaturaAnterior() {
		return totalFaturaAnterior;
	}

	public Double getTotalFaturaAnteriorWithSign() {
		return Utils.getDoubleWithSign(sinalTotalFaturaAnterior, totalFaturaAnterior);
	}

	public String getTotalPagamentoFatura() {
		return totalPagamentoFatura;
	}

	public Double getTotalPagamentoFaturaWithSign()
	{
		// The cast picks the String overload for the null sign argument, so only the payment total
		// text is passed as a value.
		return Utils.getDoubleWithSign((String) null, totalPagamentoFatura);
	}

	public ArrayList<CreditosPagamentosModel> getCreditos_pagamentos() {
		return creditosPagamentos;
	}

	public String getDataUltimoPagamento() {
		return dataUltimoPagamento;
	}
	
	public SaldoFaturaAnteriorModel() {
		super();
	}

	public SaldoFaturaAnteriorModel(final String pTotalFaturaAnterior, final String pTotalPagamentoFatura, final String pDataUltimoPagamento,
			final ArrayList<CreditosPagamentosModel> pCreditosPagamentos) {
		
		totalFaturaAnterior 	= pTotalFaturaAnterior;
		totalPagamentoFatura 	= pTotalPagamentoFatura;
		dataUltimoPagamento		= pDataUltimoPagamento;
		creditosPagamentos 		= pCreditosPagamentos;
	}
}
