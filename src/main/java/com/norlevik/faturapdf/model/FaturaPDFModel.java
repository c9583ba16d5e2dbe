/*
 * Parses the PDF bill reply with the app's Gson, matching fields by their snake_case names.
 */
package com.norlevik.faturapdf.model;

import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.StatusModel;
import com.norlevik.utils.Utils;

import java.io.Serializable;

/**
 * Reply of ObterFaturaPDFNorlevik: {"status_servico": {...}, "boleto": {"detalhe_boleto": {...}},
 * "faturas": {"atual": {...}, "proxima": {...}}}.
 */
public class FaturaPDFModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private StatusModel status_servico;
	/**
	 * Stays null when the reply has no "boleto", so callers check it before reading the slip.
	 */
	private BoletoModel boleto;
	private FaturasAtualProximaModel faturas;

	/**
	 * Malformed JSON makes Gson throw JsonSyntaxException, and a null or empty string returns
	 * null.
	 */
	public static FaturaPDFModel fromGson(String json) {
		return Utils.buildGson().fromJson(json, FaturaPDFModel.class);
	}

	public StatusModel getStatus_servico() {
		return status_servico;
	}

	public BoletoModel getBoleto() {
		return boleto;
	}

	public FaturasAtualProximaModel getFaturas() {
		return faturas;
	}
}
