package com.norlevik.pecaja.model;

import java.io.Serializable;

/**
 * An income range of the filter: the text shown (e.g. "até 2.000") and the value sent back.
 */
public class PecaJaValorRenda implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descricao;
	private String valor_renda;

	public String getDescricao() {
		return descricao;
	}

	public String getValor_renda() {
		return valor_renda;
	}
}
