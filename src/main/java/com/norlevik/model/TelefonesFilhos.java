package com.norlevik.model;

/**
 * Uma linha de um grupo de telefones: o icone (nome do drawable), a descricao e o numero (nulo nas
 * linhas so de texto, como o horario).
 */
public class TelefonesFilhos {

	private final String icone;
	private final String campoDescricao;
	private final String campoTelefone;

	public TelefonesFilhos(String icone, String campoDescricao, String campoTelefone) {
		this.icone = icone;
		this.campoDescricao = campoDescricao;
		this.campoTelefone = campoTelefone;
	}

	public String getIcone() {
		return icone;
	}

	public String getCampoDescricao() {
		return campoDescricao;
	}

	public String getCampoTelefone() {
		return campoTelefone;
	}
}
