/*
 * Holds the raw strings of one authorization, keyed by the same JSON names as the timeline entry.
 * Only nomeEmbos has a getter and setter; the other fields are reached only through serialization.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One authorization of an additional card. The serialized names are the timeline entry's
 * (LancamentosModel), so FaturaPDFAdicionalModel can convert it through JSON.
 */
public class HistoricoAutorizacaoAdicionalModel {

    @Expose
    @SerializedName("status_compra")
    private String statusCompra;
    @Expose
    @SerializedName("data_do_registro")
    private String dataDoRegistro;
    @Expose
    @SerializedName("nome_estabelecimento")
    private String nomeEstabelecimento;
    @Expose
    @SerializedName("descricao_estabelecimento")
    private String descricaoEstabelecimento;
    /**
     * The real and dollar amounts stay strings here, so any parsing is left to whoever reads them
     * after conversion.
     */
    @Expose
    @SerializedName("valor_transacao_rs")
    private String valorTransacaoRs;
    @Expose
    @SerializedName("valor_transacao_us")
    private String valorTransacaoUs;
    @Expose
    @SerializedName("moeda")
    private String moeda;
    @Expose
    @SerializedName("nome_embos")
    private String nomeEmbos;
    @Expose
    @SerializedName("indicador_parcelado")
    private String indicadorParcelado;
    @Expose
    @SerializedName("indicador_titular")
    private String indicadorTitular;
    @Expose
    @SerializedName("indicador_transacao")
    private String indicadorTransacao;
    @Expose
    @SerializedName("agrupamento1")
    private String agrupamento1;

    public String getNomeEmbos() {
        return nomeEmbos;
    }

    /**
     * After parsing, this setter is the only way to change a field, and it changes the name alone.
     */
    public void setNomeEmbos(String nomeEmbos) {
        this.nomeEmbos = nomeEmbos;
    }
}
