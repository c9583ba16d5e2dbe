package com.norlevik.pecaja.model;

import java.io.Serializable;

/**
 * An interest category of the filter: its id (CAR, CPR, ELE, SUP, TEL, VIA) and name.
 */
public class PecaJaListaCategoria implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id_categoria;
	private String descricao;

	public String getIdCategoria() {
		return id_categoria;
	}

	public String getDescricao() {
		return descricao;
	}
}
