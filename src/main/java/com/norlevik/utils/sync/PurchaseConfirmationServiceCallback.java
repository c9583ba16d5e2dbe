package com.norlevik.utils.sync;

/**
 * Resultado da consulta de compras a confirmar: a quantidade pendente (-1 quando a consulta falhou)
 * e se ha alguma.
 */
public interface PurchaseConfirmationServiceCallback {

	void purchaseConfirmationResult(int count, boolean hasPending);
}
