package com.norlevik.localnotification.model;

/**
 * A bill reminder of one card of one customer: dates as yyyy-MM-dd, the card name, the card's last
 * digits (also the notification id) and the customer's CPF.
 */
public class FechaPagaFaturaCartaoModel {

	private String data_fechamento;
	private String data_vencimento;
	private String nome_cartao;
	private String numero_cartao;
	private String cpf;

	public String getData_fechamento() {
		return data_fechamento;
	}

	public void setData_fechamento(String data_fechamento) {
		this.data_fechamento = data_fechamento;
	}

	public String getData_vencimento() {
		return data_vencimento;
	}

	public void setData_vencimento(String data_vencimento) {
		this.data_vencimento = data_vencimento;
	}

	public String getNome_cartao() {
		return nome_cartao;
	}

	public void setNome_cartao(String nome_cartao) {
		this.nome_cartao = nome_cartao;
	}

	public String getNumero_cartao() {
		return numero_cartao;
	}

	public void setNumero_cartao(String numero_cartao) {
		this.numero_cartao = numero_cartao;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}
}
