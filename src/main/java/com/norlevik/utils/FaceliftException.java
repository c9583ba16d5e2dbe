package com.norlevik.utils;

/**
 * Falha de uma chamada ao servidor (rede, leitura ou resposta), levando a causa original.
 */
public class FaceliftException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FaceliftException(Throwable cause) {
		super(cause);
	}
}
