/*
 * Holds one date string. Without @SerializedName, Gson matches the JSON key to the field name
 * data_melhor_compra, so renaming the field would stop it from being filled.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;

/**
 * "data_melhor_compra": {"data_melhor_compra": "yyyyMMdd"}.
 */
public class DataMelhorCompraModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String data_melhor_compra;

	public DataMelhorCompraModel() {
	}

	public DataMelhorCompraModel(String data_melhor_compra) {
		this.data_melhor_compra = data_melhor_compra;
	}

	public String getData_melhor_compra() {
		return data_melhor_compra;
	}
}
