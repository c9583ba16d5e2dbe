package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of an additional card's bill: day and month, description, VALOR (international) or
 * VALORCREDITO (national) as pt-BR strings, SINALVALOR ("C" credit) and the local currency.
 */
public class LancamentoAdicionalModel {

    @Expose
    @SerializedName("DIAMOVIMENTACAO")
    private String diaMovimentacao;
    @Expose
    @SerializedName("MESMOVIMENTACAO")
    private String mesMovimentacao;
    @Expose
    @SerializedName("DESCRICAO")
    private String descricao;
    @Expose
    @SerializedName("VALOR")
    private String valor;
    @Expose
    @SerializedName("VALORCREDITO")
    private String valorCredito;
    @Expose
    @SerializedName("SINALVALOR")
    private String sinalValor;
    @Expose
    @SerializedName("MOEDALOCAL")
    private String moedaLocal;

    public String getDiaMovimentacao() {
        return diaMovimentacao;
    }

    public String getMesMovimentacao() {
        return mesMovimentacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getValor() {
        return valor;
    }

    public String getValorCredito() {
        return valorCredito;
    }

    public String getSinalValor() {
        return sinalValor;
    }

    public String getMoedaLocal() {
        return moedaLocal;
    }
}
