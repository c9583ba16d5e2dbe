package com.norlevik.utils;

/**
 * A tela que iniciou o fluxo do iToken, avisada quando a configuracao do token falha.
 */
public interface TokenFlowCallBack {

	void erroConfigurarToken();
}
