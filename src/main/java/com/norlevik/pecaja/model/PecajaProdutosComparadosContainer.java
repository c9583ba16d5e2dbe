/*
 * Wrapper of the reply; getProdutosComparados stays null unless produtos_comparados is filled.
 */
package com.norlevik.pecaja.model;

/**
 * Reply of CompararProdutosPecajaNorlevik.
 */
public class PecajaProdutosComparadosContainer {

	private ProdutosComparados produtos_comparados;

	public ProdutosComparados getProdutosComparados() {
		return produtos_comparados;
	}
}
