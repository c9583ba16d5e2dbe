/*
 * A read-only view of the reply fields. The service objects are left null when absent, so callers
 * check each one before reading it.
 */
package com.norlevik.aquisicao.model.proposta;

import java.util.List;

/**
 * "retorno_operacao" of an accepted proposal: the answer, the due days offered and the three
 * optional services.
 */
public class RetornoOperacao {

	private String resposta_proposta;
	private List<DiaVencimento> dias_vencimento;
	private AvisoSMS aviso_sms;
	private OverLimit over_limit;
	private CartaoProtegido cartao_protegido;

	@Override
	public String toString() {
		// Prints the size of the list, or 0 when it is null, and leaves out the services. For
		// example, three due days give "dias_vencimento=3".
		return "RetornoOperacao [resposta_proposta=" + resposta_proposta + ", dias_vencimento=" + (dias_vencimento == null ? 0 : dias_vencimento.size()) + "]";
	}

	public String getRespostaProposta() {
		return resposta_proposta;
	}

	public List<DiaVencimento> getDiasVencimento() {
		return dias_vencimento;
	}

	public AvisoSMS getAvisoSms() {
		return aviso_sms;
	}

	public OverLimit getOverLimit() {
		return over_limit;
	}

	public CartaoProtegido getCartaoProtegido() {
		return cartao_protegido;
	}
}
