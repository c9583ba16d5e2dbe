/*
 * A Serializable bean of six strings and one int index, each with a plain getter and setter, with
 * no checks and no defaults other than Java's null and 0.
 */
package com.norlevik.model;

import java.io.Serializable;

public class ChatAtendimento implements Serializable {

	/**
	 * A fixed serialVersionUID keeps old serialized instances readable while the fields stay
	 * compatible; it should be changed when a field change breaks that compatibility.
	 */
	private static final long serialVersionUID = 1L;

	private String nomeCliente;
	
	private String motivo;
	
	private String assunto;
	
	private String cartaoSelecionado;
	
	/**
	 * Field names are part of the Java serialized form, so renaming Pais or IndiceCartao makes
	 * their values read as defaults from older serialized data.
	 */
	private String Pais;
	
	/**
	 * Defaults to 0 when never set, which looks the same as an explicit first index.
	 */
	private int IndiceCartao;
	
	private String mensagemUsuario;

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getCartaoSelecionado() {
		return cartaoSelecionado;
	}

	public void setCartaoSelecionado(String cartaoSelecionado) {
		this.cartaoSelecionado = cartaoSelecionado;
	}

	public String getPais() {
		return Pais;
	}

	public void setPais(String pais) {
		Pais = pais;
	}

	public int getIndiceCartao() {
		return IndiceCartao;
	}

	public void setIndiceCartao(int indiceCartao) {
		IndiceCartao = indiceCartao;
	}

	public String getMensagemUsuario() {
		return mensagemUsuario;
	}

	public void setMensagemUsuario(String mensagemUsuario) {
		this.mensagemUsuario = mensagemUsuario;
	}

}
