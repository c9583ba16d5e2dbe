package com.norlevik.timeline.model.ParseTimeLine;

import com.norlevik.model.StatusFatura;

import java.io.Serializable;

/**
 * "faturas": the current (last closed) bill and the next (open) one.
 */
public class FaturasAtualProximaModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String FECHADA = "fechada";

	private FaturaModel atual;
	private FaturaModel proxima;

	public FaturasAtualProximaModel() {
	}

	public FaturasAtualProximaModel(FaturaModel atual, FaturaModel proxima) {
		this.atual = atual;
		this.proxima = proxima;
	}

	public FaturaModel getAtual() {
		return atual;
	}

	public FaturaModel getProxima() {
		return proxima;
	}

	public boolean hasAtual() {
		return atual != null;
	}

	public boolean hasProxima() {
		return proxima != null;
	}

	/**
	 * Status of the closed bill: PAGA when the next bill shows the previous one paid, FECHADA when
	 * the closed bill says "fechada", else ABERTA.
	 */
	public static StatusFatura getStatusFatura(FaturaModel faturaFechada, FaturaModel faturaProxima) {
		if (faturaProxima != null && faturaProxima.isFaturaAnteriorPaga()) {
			return StatusFatura.PAGA;
		}
		if (faturaFechada != null && FECHADA.equalsIgnoreCase(faturaFechada.getStatus_fatura())) {
			return StatusFatura.FECHADA;
		}
		return StatusFatura.ABERTA;
	}
}
