/*
 * One class serves both the bill summaries and the payment summary. Gson fills only the keys
 * present in each block, so the fields of the other kind stay null. Fields map by their own
 * snake_case names.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.norlevik.utils.Utils;

import java.io.Serializable;

/**
 * Summary of one bill (fatura_aberta_resumo, fatura_fechada_resumo) or of the payment
 * (pagamento_resumo: pagamento_minimo, debito_automatico). Dates "yyyy-MM-dd", amounts pt-BR
 * strings with the sign in sinal_total_fatura.
 */
public class FaturasInfoModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String total_fatura;
	/**
	 * This sign is paired with total_fatura only in getTotalFaturaWithSign.
	 */
	private String sinal_total_fatura;
	private String data_vencimento;
	private String data_fechamento_fatura;
	private String data_abertura_fatura;
	private String pagamento_minimo;
	private String debito_automatico;

	public FaturasInfoModel() {
	}

	/**
	 * Does not set sinal_total_fatura, so getTotalFaturaWithSign gets a null sign on instances
	 * built here.
	 */
	public FaturasInfoModel(String total_fatura, String data_vencimento, String data_fechamento_fatura,
			String data_abertura_fatura, String pagamento_minimo, String debito_automatico) {
		this.total_fatura = total_fatura;
		this.data_vencimento = data_vencimento;
		this.data_fechamento_fatura = data_fechamento_fatura;
		this.data_abertura_fatura = data_abertura_fatura;
		this.pagamento_minimo = pagamento_minimo;
		this.debito_automatico = debito_automatico;
	}

	public String getTotal_fatura() {
		return total_fatura;
	}

	/**
	 * The sign and the text go to Utils.getDoubleWithSign, while getTotal_fatura returns the raw
	 * text with no sign.
	 */
	public Double getTotalFaturaWithSign() {
		return Utils.getDoubleWithSign(sinal_total_fatura, total_fatura);
	}

	public String getData_vencimento() {
		return data_vencimento;
	}

	public String getData_fechamento_fatura() {
		return data_fechamento_fatura;
	}

	public String getPagamento_minimo() {
		return pagamento_minimo;
	}

	public String getDebito_automatico() {
		return debito_automatico;
	}
}
