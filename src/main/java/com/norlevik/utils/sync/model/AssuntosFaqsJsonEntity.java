package com.norlevik.utils.sync.model;

/**
 * Um assunto das perguntas frequentes ("assuntos" da resposta): a descricao e o icone (caractere da
 * fonte de icones).
 */
public class AssuntosFaqsJsonEntity implements JsonEntity {

	private String descricao;
	private String icone;

	public String getDescricao() {
		return descricao;
	}

	public String getIcone() {
		return icone;
	}
}
