package com.norlevik.aquisicao.utils;

/**
 * Steps of the acquisition flow. AquisicaoActivity.nextStep shows one screen per step; the steps
 * travel between AquisicaoActivity and PecaJaActivity as ordinal(), so the order is part of that
 * contract. NENHUM keeps the current screen.
 */
public enum AquisicaoSteps {
	INICIAR,
	CPF,
	ESCOLHER_CARTAO,
	SELECAO_DOCUMENTOS_JUMIO,
	DOCUMENTO_SELECIONADO_JUMIO,
	DADOS_PESSOAIS,
	ENDERECO,
	DATA_VENCIMENTO,
	CONFIGURACOES,
	ANALISE,
	PECAJA_IDENTIFICACAO,
	PECAJA_CINCO_CAMPOS,
	PECAJA_CINCO_CAMPOS_NAO_SOU_CLIENTE,
	PECAJA_DADOS_COMPLEMENTARES,
	FINALIZAR,
	ERROR_PAGE,
	PECA_JA_O_SEU,
	NENHUM
}
