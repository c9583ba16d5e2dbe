/*
 * Mutable holder for the applicant's five fields plus the chosen product. enviarCincoCampos reads
 * each getter once, in field order, and passes the values on unchanged, so nothing here trims,
 * validates or formats them.
 */
package com.norlevik.pecaja.model;

/**
 * The five fields that open a request for a card (plus the product chosen): sent by
 * PecaJaSyncManager.enviarCincoCampos. Birth date as yyyy-MM-dd.
 */
public class CincoCamposModel {

	/**
	 * Field names use underscores while the accessors are camelCase; for example, getDddCelular
	 * reads ddd_celular.
	 */
	private String nome;
	private String cpf;
	/**
	 * The area code and the number stay in two fields and go to the server as two separate
	 * arguments.
	 */
	private String ddd_celular;
	private String celular;
	private String email;
	private String data_nascimento;
	private String id_produto;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getDddCelular() {
		return ddd_celular;
	}

	public void setDddCelular(String ddd_celular) {
		this.ddd_celular = ddd_celular;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDataNascimento() {
		return data_nascimento;
	}

	public void setDataNascimento(String data_nascimento) {
		this.data_nascimento = data_nascimento;
	}

	public String getIdProduto() {
		return id_produto;
	}

	public void setIdProduto(String id_produto) {
		this.id_produto = id_produto;
	}
}
