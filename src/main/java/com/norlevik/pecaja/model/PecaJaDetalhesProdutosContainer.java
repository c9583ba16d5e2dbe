/*
 * Wrapper of the reply; getDetalheProduto stays null unless detalhe_produto is filled.
 */
package com.norlevik.pecaja.model;

/**
 * Reply of DetalherProdutosPecajaNorlevik.
 */
public class PecaJaDetalhesProdutosContainer {

	private DetalheProduto detalhe_produto;

	public DetalheProduto getDetalheProduto() {
		return detalhe_produto;
	}
}
