package com.norlevik.aquisicao.model;

/**
 * The "dados_adicionais" section of the proposal. The app collects no additional data, so it is
 * sent empty.
 */
public class DadosAdicionaisModel {
}
