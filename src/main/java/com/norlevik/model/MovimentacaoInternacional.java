package com.norlevik.model;

/**
 * Um lancamento internacional da fatura: valor na moeda local, o local e o valor debitado em reais.
 */
public class MovimentacaoInternacional {
	public String DIAMOVIMENTACAO;
	public String MESMOVIMENTACAO;
	public String DESCRICAO;
	public String VALOR;
	public String VALORCREDITO;
	public String SINALVALOR;
	public String LOCAL;
	public String DEBITO;
	public String MOEDALOCAL;
	public String VALORDEBITO;
}
