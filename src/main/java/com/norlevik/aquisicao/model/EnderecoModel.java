/*
 * A serializable, mutable holder for one postal address. Every field is a String passed through
 * plain getters and setters with no checks or formatting. Any field is null until its setter runs.
 */
package com.norlevik.aquisicao.model;

import java.io.Serializable;

/**
 * Address of the acquisition step, as typed or filled from the CEP lookup or the location.
 */
public class EnderecoModel implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the field list.
	 */
	private static final long serialVersionUID = 1L;

	private String cep;
	private String logradouro;
	private String numero;
	private String complemento;
	private String bairro;
	private String cidade;
	private String uf;

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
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

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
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

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}
}
