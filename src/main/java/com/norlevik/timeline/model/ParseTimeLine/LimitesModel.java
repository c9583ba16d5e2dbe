/*
 * Serializable holder for a card's limit data: the limit type, the credit values in reais, the
 * sign of the available value, and the best-purchase and due days. Field names carry the JSON key
 * spelling directly, with no @SerializedName.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;

/**
 * "limites" of the card. Values in reais; tipo_limite "flexivel" for cards without a fixed limit.
 * melhor_dia and dia_vencimento are days of the month.
 */
public class LimitesModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String numero_cartao;
	private String tipo_limite;
	private Float limite_credito_valor;
	private Float limite_credito_utilizado_valor;
	private Float limite_credito_disponivel_valor;
	private String limite_credito_disponivel_sinal;
	private String melhor_dia;
	private String dia_vencimento;

	public LimitesModel() {
	}

	/**
	 * The available and total credit arrive as primitive floats and are boxed, so they are never
	 * null on this path; the used value may be null. Card number, sign and the two day fields stay
	 * null until set elsewhere.
	 */
	public LimitesModel(String tipo_limite, float limite_credito_disponivel_valor, float limite_credito_valor,
			Float limite_credito_utilizado_valor) {
		this.tipo_limite = tipo_limite;
		this.limite_credito_disponivel_valor = limite_credito_disponivel_valor;
		this.limite_credito_valor = limite_credito_valor;
		this.limite_credito_utilizado_valor = limite_credito_utilizado_valor;
	}

	public String getNumero_cartao() {
		return numero_cartao;
	}

	public String getTipo_limite() {
		return tipo_limite;
	}

	public Float getLimite_credito_valor() {
		return limite_credito_valor;
	}

	public Float getLimite_credito_utilizado_valor() {
		return limite_credito_utilizado_valor;
	}

	public Float getLimite_credito_disponivel_valor() {
		return limite_credito_disponivel_valor;
	}

	/**
	 * The sign is kept apart from the available value: getLimite_credito_disponivel_valor returns
	 * the raw magnitude, and callers must apply this sign themselves.
	 */
	public String getLimite_credito_disponivel_sinal() {
		return limite_credito_disponivel_sinal;
	}

	public String getMelhor_dia() {
		return melhor_dia;
	}

	public void setMelhor_dia(String melhor_dia) {
		this.melhor_dia = melhor_dia;
	}

	public String getDia_vencimento() {
		return dia_vencimento;
	}

	public void setDia_vencimento(String dia_vencimento) {
		this.dia_vencimento = dia_vencimento;
	}
}
