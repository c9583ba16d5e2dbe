package com.norlevik.utils;

/**
 * O texto de um erro levado ate o alerta generico (Utils.showAlertaGenerico).
 */
public class MensagemErro {

	private String erroMsg;

	public MensagemErro() {
	}

	public MensagemErro(String erroMsg) {
		this.erroMsg = erroMsg;
	}

	public String getErroMsg() {
		return erroMsg;
	}

	public void setErroMsg(String erroMsg) {
		this.erroMsg = erroMsg;
	}
}
