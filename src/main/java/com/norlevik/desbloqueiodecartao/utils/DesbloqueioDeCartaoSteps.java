package com.norlevik.desbloqueiodecartao.utils;

/**
 * Steps of the card unlock flow. INIT leaves the flow; the two confirmation steps differ only in
 * where back leads. The current step is kept across recreation (Serializable, as every enum).
 */
public enum DesbloqueioDeCartaoSteps {
	INIT,
	SELECAO_CARTOES,
	CONFIRMACAO,
	CONFIRMACAO_LISTA,
	EFETIVACAO
}
