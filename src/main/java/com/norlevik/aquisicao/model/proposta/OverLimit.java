/*
 * A read-only pair of message texts. Nothing in the class assigns the fields, so both stay null
 * unless a deserializer fills them by field name.
 */
package com.norlevik.aquisicao.model.proposta;

import java.io.Serializable;

/**
 * The over-limit service offered with the proposal.
 */
public class OverLimit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mensagem_overlimit;
	private String disclaimer;

	public String getMensagem_overlimit() {
		return mensagem_overlimit;
	}

	public String getDisclaimer() {
		return disclaimer;
	}
}
