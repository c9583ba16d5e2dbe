package com.norlevik.faturapdf.model;

import java.io.Serializable;

/**
 * The payment slip of the current bill: "detalhe_boleto" with the typeable line, the total and the
 * last due date ("yyyy-MM-dd").
 */
public class BoletoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private DetalheBoletoModel detalhe_boleto;

	public DetalheBoletoModel getDetalheBoleto() {
		return detalhe_boleto;
	}

	public static class DetalheBoletoModel implements Serializable {

		private static final long serialVersionUID = 1L;

		private String linha_digitavel;
		private Double total_boleto;
		private String data_maxima_vencimento;

		public String getLinha_digitavel() {
			return linha_digitavel;
		}

		public Double getTotal_boleto() {
			return total_boleto;
		}

		public String getData_maxima_vencimento() {
			return data_maxima_vencimento;
		}
	}
}
