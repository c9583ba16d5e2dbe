package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A credit of the previous bill's balance: a payment (pagamento_efetuado true) or another credit.
 * data_lancamento is "MM-dd" or "yyyy-MM-dd", valor_lancamento a pt-BR string.
 */
public class CreditosPagamentosModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("data_lancamento")
	private String dataLancamento;
	@SerializedName("valor_lancamento")
	private String valorLancamento;
	@SerializedName("sinal_lancamento")
	private String sinalLancamento;
	@SerializedName("moeda")
	private String moeda;
	@SerializedName("pagamento_efetuado")
	private boolean pagamentoEfetuado;

	public String getDataLancamento() {
		return dataLancamento;
	}

	public String getValorLancamento() {
		return valorLancamento;
	}

	public String getSinalLancamento() {
		return sinalLancamento;
	}

	public String getMoeda() {
		return moeda;
	}

	public boolean isPagamentoEfetuado() {
		return pagamentoEfetuado;
	}
}
