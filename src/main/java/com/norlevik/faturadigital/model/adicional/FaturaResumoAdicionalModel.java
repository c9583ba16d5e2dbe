package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * RESUMOFATURA of an additional card's bill: the previous bill's value (pt-BR string).
 */
public class FaturaResumoAdicionalModel {

    @Expose
    @SerializedName("VALORFATURAANTERIOR")
    private String valorFaturaAnterior;

    public String getValorFaturaAnterior() {
        return valorFaturaAnterior;
    }
}
