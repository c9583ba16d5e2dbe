package com.norlevik.pecaja.utils;

/**
 * Steps of the "peça já" flow. PecaJaActivity.nextStep shows one screen per step; AquisicaoActivity
 * starts PecaJaActivity with one of them as ordinal(), so the order is part of that contract.
 * NENHUM keeps the current screen.
 */
public enum PecaJaSteps {
	ESCOLHER_CARTAO,
	COMPARAR_CARTOES,
	RESUMO_CARTAO_SELECIONADO,
	HOME,
	IDENTIFICACAO,
	CINCO_CAMPOS,
	CINCO_CAMPOS_NAO_SOU_CLIENTE,
	DADOS_COMPLEMENTARES,
	AQUISICAO_JUMIO,
	AQUISICAO_DADOS_PESSOAIS,
	AQUISICAO_ENDERECOS,
	ERROR,
	NENHUM
}
