/*
 * Gson model of a card menu response: the Menus list, card data under "dadosCartao" and a second
 * DadosCartaoHelper read from the "cartoes" key, plus CPF, card name and brand set through
 * accessors.
 */
package com.norlevik.helpers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuCartaoLinkHelper {
    @SerializedName("Menus")
    public List<ItemMeuCartaoLinkHelper> Menus;

    @SerializedName("dadosCartao")
    public DadosCartaoHelper dadosCartao;

    /**
     * Fills the field read from "cartoes", not dadosCartao.
     */
    public void setDadosCartaoPagamento(DadosCartaoHelper dadosCartaoPagamento) {
        this.dadosCartaoCodPagamento = dadosCartaoPagamento;
    }

    @SerializedName("cartoes")
    public DadosCartaoHelper dadosCartaoCodPagamento;

    private String CPF;

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public String getBANDEIRA() {
        return BANDEIRA;
    }

    public String getNOME_CARTAO_CREDITO() {
        return NOME_CARTAO_CREDITO;
    }

    /**
     * These two fields and CPF carry no SerializedName, so Gson matches them by their exact field
     * names.
     */
    private String NOME_CARTAO_CREDITO;
    private String BANDEIRA;

    public void setNomeCartao(String mNomeCartao) {
        this.NOME_CARTAO_CREDITO = mNomeCartao;
    }

    public void setBandeira(String mBandeira) {
        this.BANDEIRA = mBandeira;
    }
}
