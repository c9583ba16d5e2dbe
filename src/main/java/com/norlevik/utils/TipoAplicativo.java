package com.norlevik.utils;

/**
 * A marca do aplicativo. A ordem das constantes faz parte das chaves salvas (nome + "_" + ordinal).
 */
public enum TipoAplicativo {
	CREDICARD, NORLEVIK, HIPERCARD
}
