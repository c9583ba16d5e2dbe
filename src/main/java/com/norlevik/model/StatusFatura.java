package com.norlevik.model;

/**
 * Situacao da fatura fechada: aberta, fechada (a pagar) ou paga.
 */
public enum StatusFatura {
	ABERTA, FECHADA, PAGA
}
