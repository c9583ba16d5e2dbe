package com.norlevik.localnotification.model;

import java.util.ArrayList;

/**
 * The bill reminders stored under one SecurePreferences key (one list for closing dates, one for
 * due dates), written and read as JSON by LocalNotificationUtils.
 */
public class FechaPagaFaturaModel {

	private ArrayList<FechaPagaFaturaCartaoModel> fechamentoFaturaCartaoModel;

	public ArrayList<FechaPagaFaturaCartaoModel> getFechamentoFaturaCartaoModel() {
		return fechamentoFaturaCartaoModel;
	}

	public void setFechamentoFaturaCartaoModel(ArrayList<FechaPagaFaturaCartaoModel> fechamentoFaturaCartaoModel) {
		this.fechamentoFaturaCartaoModel = fechamentoFaturaCartaoModel;
	}
}
