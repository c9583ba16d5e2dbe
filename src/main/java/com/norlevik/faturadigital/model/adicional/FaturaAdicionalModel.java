package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bill of "adicional_faturas" (atual or proxima): its data sits under "dados".
 */
public class FaturaAdicionalModel {

    @Expose
    @SerializedName("dados")
    private DadosAdicionalModel dados;

    public DadosAdicionalModel getDados() {
        return dados;
    }
}
