/*
 * A read-only code and description pair. Nothing in the class assigns the fields, so they stay
 * null unless a deserializer fills them by field name.
 */
package com.norlevik.aquisicao.model.ocupacao;

import java.io.Serializable;

/**
 * One entry of "lista_profissao" in the acquisition lookup.
 */
public class ProfissaoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigo_profissao;
	private String descricao_profissao;

	public String getCodigo_profissao() {
		return codigo_profissao;
	}

	public String getDescricao_profissao() {
		return descricao_profissao;
	}
}
