/*
 * Serializable holder for an array of Comunicacao; the setter stores the given array reference and
 * the getter returns it.
 */
package com.daldadex.beans;

import java.io.Serializable;

public class Mensagem implements Serializable {

	/**
	 * Beam de mensagem
	 */
	private static final long serialVersionUID = -6197070703580073226L;

	private Comunicacao[] listaMensagens;

	public Comunicacao[] getListaMensagens() {
		return listaMensagens;
	}

	public void setListaMensagens(Comunicacao[] listaMensagens) {
		this.listaMensagens = listaMensagens;
	}
}
