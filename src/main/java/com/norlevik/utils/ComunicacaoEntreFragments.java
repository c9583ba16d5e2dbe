package com.norlevik.utils;

import android.support.v4.app.Fragment;

/**
 * A tela que hospeda os passos de um fluxo: um passo pede que o proximo Fragment seja mostrado na
 * posicao (etapa) dada.
 */
public interface ComunicacaoEntreFragments {

	void carregarFragment(int posicao, Fragment fragment);
}
