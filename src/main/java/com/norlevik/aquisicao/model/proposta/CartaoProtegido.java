/*
 * A read-only pair of message texts. Nothing in the class assigns the fields, so both stay null
 * unless a deserializer fills them by field name.
 */
package com.norlevik.aquisicao.model.proposta;

import java.io.Serializable;

/**
 * The card protection insurance offered with the proposal.
 */
public class CartaoProtegido implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mensagem_protecao;
	private String disclaimer_invalido;

	public String getMensagem_protecao() {
		return mensagem_protecao;
	}

	public String getDisclaimerInvalido() {
		return disclaimer_invalido;
	}
}
