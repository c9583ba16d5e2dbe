package com.norlevik.comunicacaodigital.model;

/**
 * One alert of a package.
 */
public class AlertasPacoteModel {

	private String descricao_alerta;

	public String getDescricao_alerta() {
		return descricao_alerta;
	}
}
