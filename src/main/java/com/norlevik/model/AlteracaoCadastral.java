/*
 * Carries a set of contact and address strings plus IdCartao and pwd values, and converts the
 * whole object to and from JSON with a new Gson instance on each call.
 */
package com.norlevik.model;

import com.google.gson.Gson;

public class AlteracaoCadastral {

	/**
	 * These fields start with a capital letter, and Gson is used here without a naming policy, so
	 * the field names are the JSON keys as written (for example "Celular"); renaming a field
	 * changes the JSON format.
	 */
	private String Celular;
	private String Telefone;
	private String Email;
	private String Endereco;
	private String Numero;
	private String Complemento;
	private String Bairro;
	private String CEP;
	private String Cidade;
	private String Estado;
	private String IdCartao;
	
	/**
	 * Nothing marks pwd as transient or excluded, so toJson writes it like any other non-null
	 * field.
	 */
	private String pwd;

	public String getCelular() {
		return Celular;
	}

	public void setCelular(String celular) {
		Celular = celular;
	}

	public String getTelefone() {
		return Telefone;
	}

	public void setTelefone(String telefone) {
		Telefone = telefone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getEndereco() {
		return Endereco;
	}

	public void setEndereco(String endereco) {
		Endereco = endereco;
	}

	public String getNumero() {
		return Numero;
	}

	public void setNumero(String numero) {
		Numero = numero;
	}

	public String getComplemento() {
		return Complemento;
	}

	public void setComplemento(String complemento) {
		Complemento = complemento;
	}

	public String getBairro() {
		return Bairro;
	}

	public void setBairro(String bairro) {
		Bairro = bairro;
	}

	public String getCEP() {
		return CEP;
	}

	public void setCEP(String cEP) {
		CEP = cEP;
	}

	public String getCidade() {
		return Cidade;
	}

	public void setCidade(String cidade) {
		Cidade = cidade;
	}

	public String getEstado() {
		return Estado;
	}

	public void setEstado(String estado) {
		Estado = estado;
	}

	public String getIdCartao() {
		return IdCartao;
	}

	public void setIdCartao(String idCartao) {
		IdCartao = idCartao;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * Gson leaves out null fields by default, so unset properties are missing from the output
	 * rather than written as null.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Keys missing from the JSON leave their fields null, and a malformed string makes Gson throw
	 * JsonSyntaxException.
	 */
	public static AlteracaoCadastral fromJson(String json) {
		return new Gson().fromJson(json, AlteracaoCadastral.class);
	}

}
