/*
 * Maps the Base64 PDF reply for Gson.
 */
package com.norlevik.faturapdf.model;

import com.norlevik.timeline.model.ParseTimeLine.StatusModel;

/**
 * Reply of ObterBoletoPDFNorlevik: {"status_servico": {...}, "historico": {"fatura_extrato":
 * "<the bill's PDF, Base64>"}}.
 */
public class HistoricoFModel {

	private StatusModel status_servico;
	/**
	 * Stays null when "historico" is absent, so check it before reading fatura_extrato.
	 */
	private Historico historico;

	public StatusModel getStatus_servico() {
		return status_servico;
	}

	public Historico getHistorico() {
		return historico;
	}

	public static class Historico {

		private String fatura_extrato;

		public String getFatura_extrato() {
			return fatura_extrato;
		}
	}
}
