/*
 * Read-only set of fifteen text fields with no setters. Nothing here converts them, so dates, sex
 * and phone stay in whatever form the reply used.
 */
package com.norlevik.pecaja.model;

/**
 * The customer's registered data, used to fill the request without the five-field form.
 */
public class DadosComplementaresResultModel {

	/**
	 * Unlike CincoCamposModel's camelCase accessors, the getters here keep the underscored field
	 * names, such as getData_nascimento and getNome_pai.
	 */
	private String nome;
	private String cpf;
	private String rg;
	private String rg_expedidor;
	private String rg_uf;
	private String data_nascimento;
	private String nacionalidade;
	private String naturalidade_uf;
	private String naturalidade_cidade;
	private String nome_pai;
	private String nome_mae;
	private String sexo;
	/**
	 * The area code and the number come as two fields, the same ddd/number split CincoCamposModel
	 * uses.
	 */
	private String ddd_telefone;
	private String telefone;
	private String email;

	public String getNome() {
		return nome;
	}

	public String getCpf() {
		return cpf;
	}

	public String getRg() {
		return rg;
	}

	public String getRg_expedidor() {
		return rg_expedidor;
	}

	public String getRg_uf() {
		return rg_uf;
	}

	public String getData_nascimento() {
		return data_nascimento;
	}

	public String getNacionalidade() {
		return nacionalidade;
	}

	public String getNaturalidade_uf() {
		return naturalidade_uf;
	}

	public String getNaturalidade_cidade() {
		return naturalidade_cidade;
	}

	public String getNome_pai() {
		return nome_pai;
	}

	public String getNome_mae() {
		return nome_mae;
	}

	public String getSexo() {
		return sexo;
	}

	public String getDdd_telefone() {
		return ddd_telefone;
	}

	public String getTelefone() {
		return telefone;
	}

	public String getEmail() {
		return email;
	}
}
