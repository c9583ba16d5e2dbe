package com.norlevik.comunicacaodigital.ultils;

/**
 * Steps of the SMS alert hire/cancel flow. INIT leaves it for the alert screen.
 */
public enum ComunicacaoDigitalSteps {
	INIT,
	SELECAO_CARTOES,
	CONFIRMACAO,
	EFETIVACAO
}
