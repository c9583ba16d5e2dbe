/*
 * Wraps the operation result. toString delegates to RetornoOperacao.toString, so logging it shows
 * the answer and the count of due days.
 */
package com.norlevik.aquisicao.model.proposta;

/**
 * Reply of enviarProposta.
 */
public class DadosPropostaContaineResponse {

	private RetornoOperacao retorno_operacao;

	@Override
	public String toString() {
		return "DadosPropostaContaineResponse [retorno_operacao=" + retorno_operacao + "]";
	}

	public RetornoOperacao getRetornoOperacao() {
		return retorno_operacao;
	}
}
