package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "adicional_limites": spending limit and what is left of it, in cents ("99999999999999999" for a
 * flexible limit).
 */
public class LimitesAdicionalModel {

    @Expose
    @SerializedName("limite_gastos")
    private String limiteGastos;
    @Expose
    @SerializedName("limite_gasto_disponivel")
    private String limiteGastoDisponivel;

    public String getLimiteGastos() {
        return limiteGastos;
    }

    public String getLimiteGastoDisponivel() {
        return limiteGastoDisponivel;
    }
}
