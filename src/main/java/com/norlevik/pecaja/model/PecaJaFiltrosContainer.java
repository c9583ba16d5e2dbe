/*
 * Wrapper of the reply; getFiltros stays null unless filtros is filled.
 */
package com.norlevik.pecaja.model;

/**
 * Reply of ObterFiltrosPecaJaNorlevik.
 */
public class PecaJaFiltrosContainer {

	private PecaJaFiltros filtros;

	public PecaJaFiltros getFiltros() {
		return filtros;
	}
}
