/*
 * Mutable mailing-address bean holding seven free-text fields with no checks. It is Serializable,
 * so it can travel inside serialized objects, and getUf is only a second name for the estado
 * field.
 */
package com.norlevik.model;

import java.io.Serializable;

/**
 * Endereco de correspondencia do cartao.
 */
public class Endereco implements Serializable {

	/**
	 * Kept at 1L so that objects serialized before a field is added still read back; Java fills
	 * any field missing from the stream with null.
	 */
	private static final long serialVersionUID = 1L;

	private String logradouro;
	private String numero;
	private String bairro;
	private String cidade;
	private String complemento;
	private String cep;
	private String estado;

	public Endereco() {
	}

	/**
	 * The argument order puts complemento after cidade, not after numero. All seven parameters are
	 * String, so a call with swapped positions still compiles.
	 */
	public Endereco(String logradouro, String numero, String bairro, String cidade, String complemento, String cep, String estado) {
		this.logradouro = logradouro;
		this.numero = numero;
		this.bairro = bairro;
		this.cidade = cidade;
		this.complemento = complemento;
		this.cep = cep;
		this.estado = estado;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	/** A sigla do estado (o mesmo campo de getEstado). */
	public String getUf() {
		return estado;
	}
}
