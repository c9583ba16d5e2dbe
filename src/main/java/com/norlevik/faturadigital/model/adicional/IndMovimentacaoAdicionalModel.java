package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * INDMOVIMENTACAO: the section title, e.g. "MOVIMENTAÇÕES NACIONAIS EM R$".
 */
public class IndMovimentacaoAdicionalModel {

    @Expose
    @SerializedName("DESCRICAO")
    private String descricao;

    public String getDescricao() {
        return descricao;
    }
}
