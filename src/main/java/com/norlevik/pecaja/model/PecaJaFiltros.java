/*
 * Both filter lists exactly as the reply gives them. Being Serializable lets the session model
 * keep them, and either getter returns null when its list was never filled.
 */
package com.norlevik.pecaja.model;

import java.io.Serializable;
import java.util.List;

/**
 * The catalogue filters: income ranges and interest categories.
 */
public class PecaJaFiltros implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PecaJaValorRenda> lista_renda;
	private List<PecaJaListaCategoria> lista_categoria;

	public List<PecaJaValorRenda> getListaRenda() {
		return lista_renda;
	}

	public List<PecaJaListaCategoria> getListaCategoria() {
		return lista_categoria;
	}
}
