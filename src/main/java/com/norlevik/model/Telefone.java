package com.norlevik.model;

/**
 * Um grupo da lista de telefones: o titulo e o texto de baixo.
 */
public class Telefone {

	private final String primeiroTexto;
	private final String segundoTexto;

	public Telefone(String primeiroTexto, String segundoTexto) {
		this.primeiroTexto = primeiroTexto;
		this.segundoTexto = segundoTexto;
	}

	public String getPrimeiroTexto() {
		return primeiroTexto;
	}

	public String getSegundoTexto() {
		return segundoTexto;
	}
}
