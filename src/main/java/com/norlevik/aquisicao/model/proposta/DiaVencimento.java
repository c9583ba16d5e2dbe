package com.norlevik.aquisicao.model.proposta;

/**
 * A due day offered for the new card.
 */
public class DiaVencimento {

	private String data;

	public String getData() {
		return data;
	}
}
