package com.norlevik.model;

import java.io.Serializable;

/**
 * Um cartao na lista da fatura digital: a imagem, o nome e o final do numero.
 */
public class CartaoFaturaDigital implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String imagem;
	private final String nome;
	private final String numeroFinalCartao;

	public CartaoFaturaDigital(String imagem, String nome, String numeroFinalCartao) {
		this.imagem = imagem;
		this.nome = nome;
		this.numeroFinalCartao = numeroFinalCartao;
	}

	public String getImagem() {
		return imagem;
	}

	public String getNome() {
		return nome;
	}

	public String getNumeroFinalCartao() {
		return numeroFinalCartao;
	}
}
