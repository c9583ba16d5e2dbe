package com.norlevik.comunicacaodigital.model;

import java.util.ArrayList;

/**
 * Cards (ids) to hire or cancel the alerts for; hiring also sends the phone and whether the
 * customer is an account holder. Gson writes the field names as keys and leaves nulls out.
 */
public class AlertasOut {

	private ArrayList<String> lista;
	private String ddd_celular;
	private String celular;
	private String cliente_correntista;

	public void setLista(ArrayList<String> lista) {
		this.lista = lista;
	}

	public void setDdd_celular(String ddd_celular) {
		this.ddd_celular = ddd_celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public void setCliente_correntista(String cliente_correntista) {
		this.cliente_correntista = cliente_correntista;
	}
}
