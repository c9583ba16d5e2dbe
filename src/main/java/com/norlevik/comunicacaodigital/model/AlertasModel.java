package com.norlevik.comunicacaodigital.model;

import java.util.ArrayList;

/**
 * An alert package: the alerts it sends.
 */
public class AlertasModel {

	private ArrayList<AlertasPacoteModel> alertas_pacote;

	public ArrayList<AlertasPacoteModel> getAlertas_pacote() {
		return alertas_pacote;
	}
}
