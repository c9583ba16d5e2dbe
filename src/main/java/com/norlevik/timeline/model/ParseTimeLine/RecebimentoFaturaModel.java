package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;

/**
 * How the bill is delivered: opcao_recebimento_fatura "internet" (fatura digital) or "correio".
 */
public class RecebimentoFaturaModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String opcao_recebimento_fatura;

	public String getOpcao_recebimento_fatura() {
		return opcao_recebimento_fatura;
	}
}
