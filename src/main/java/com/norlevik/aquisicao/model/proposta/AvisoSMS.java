package com.norlevik.aquisicao.model.proposta;

import java.io.Serializable;

/**
 * The SMS alert service offered with the proposal.
 */
public class AvisoSMS implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mensagem_sms;
	private String disclaimer;

	public String getMensagem_sms() {
		return mensagem_sms;
	}

	public String getDisclaimer() {
		return disclaimer;
	}
}
