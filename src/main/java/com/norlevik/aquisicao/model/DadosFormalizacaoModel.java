package com.norlevik.aquisicao.model;

import java.io.Serializable;

/**
 * Optional services chosen before the analysis, each "S" or "N". Sent as the body of
 * obterFormalizacao (Gson field names are the JSON keys).
 */
public class DadosFormalizacaoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String indicador_avisoSMS;
	private String indicador_overLimit;
	private String indicador_cartaoProtegido;

	@Override
	public String toString() {
		return "DadosFormalizacaoModel [indicador_avisoSMS=" + indicador_avisoSMS + ", indicador_overLimit=" + indicador_overLimit
				+ ", indicador_cartaoProtegido=" + indicador_cartaoProtegido + "]";
	}

	public void setIndicador_avisoSMS(String indicador_avisoSMS) {
		this.indicador_avisoSMS = indicador_avisoSMS;
	}

	public void setIndicador_overLimit(String indicador_overLimit) {
		this.indicador_overLimit = indicador_overLimit;
	}

	public void setIndicador_cartaoProtegido(String indicador_cartaoProtegido) {
		this.indicador_cartaoProtegido = indicador_cartaoProtegido;
	}
}
