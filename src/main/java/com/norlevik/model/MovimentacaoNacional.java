package com.norlevik.model;

/**
 * Um lancamento nacional da fatura, com os campos do XML (DIAMOVIMENTACAO, DESCRICAO, VALOR...).
 */
public class MovimentacaoNacional {
	public String DIAMOVIMENTACAO;
	public String MESMOVIMENTACAO;
	public String DESCRICAO;
	public String VALOR;
	public String VALORCREDITO;
	public String SINALVALOR;
}
