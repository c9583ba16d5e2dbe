/*
 * Groups the per-service messages of a response with an overall success flag, and answers whether
 * one named service reported success.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;
import java.util.ArrayList;

public class StatusModel implements Serializable
{
	private ArrayList<MensagensModel> mensagens;
	private boolean sucesso;
	
	public boolean isSucesso() {
		return sucesso;
	}
	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}
	public ArrayList<MensagensModel> getMensagens() {
		return mensagens;
	}
	public void setMensagens(ArrayList<MensagensModel> mensagens) {
		this.mensagens = mensagens;
	}
	
	/**
	 * True only when some message has this exact api value and code 200; a 422 or any other code,
	 * a null list or a null api gives false.
	 */
	public boolean isServiceSuccess(final String api) {
		boolean isSucessso = false;
		if (mensagens != null && api != null) {
			for (final MensagensModel m: mensagens) {
				if (api.equals(m.getApi()) && MensagensModel.CODIGO_RESPOSTA_SUCESSO == m.getCodigo_resposta()) {
					isSucessso = true;
					break;
				}
			}
		}
		return isSucessso;
	}
}
