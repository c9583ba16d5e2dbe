package com.norlevik.aquisicao.model.ocupacao;

import java.io.Serializable;

/**
 * One entry of "lista_ocupacao" (occupation type) in the acquisition lookup.
 */
public class OcupacaoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigo_ocupacao;
	private String descricao_ocupacao;

	public String getCodigoOcupacao() {
		return codigo_ocupacao;
	}

	public String getDescricaoOcupacao() {
		return descricao_ocupacao;
	}
}
