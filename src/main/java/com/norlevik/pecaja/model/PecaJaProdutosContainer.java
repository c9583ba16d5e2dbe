package com.norlevik.pecaja.model;

import java.util.List;

/**
 * Reply of ObterProdutosPecaJaNorlevik: one page of the catalogue.
 */
public class PecaJaProdutosContainer {

	private List<Produto> produtos;

	public List<Produto> getProdutos() {
		return produtos;
	}
}
