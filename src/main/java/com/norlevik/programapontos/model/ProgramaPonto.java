package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlevik.model.CardModel;

import java.util.ArrayList;

/**
 * One entry of "programaPontos": the card, its query status and its program. listaCartoes is
 * filled by the screen when it groups the cards of one program.
 */
public class ProgramaPonto {

    @SerializedName("statusPonto")
    @Expose
    private StatusPonto statusPonto;
    @SerializedName("programaPonto")
    @Expose
    private ProgramaPonto_ programaPonto;
    @SerializedName("cartao")
    @Expose
    private CardModel cartao;

    private ArrayList<CardModel> listaCartoes;

    public StatusPonto getStatusPonto() {
        return statusPonto;
    }

    public void setStatusPonto(StatusPonto statusPonto) {
        this.statusPonto = statusPonto;
    }

    public ProgramaPonto_ getProgramaPonto() {
        return programaPonto;
    }

    public void setProgramaPonto(ProgramaPonto_ programaPonto) {
        this.programaPonto = programaPonto;
    }

    public CardModel getCartao() {
        return cartao;
    }

    public ArrayList<CardModel> getListaCartoes() {
        return listaCartoes;
    }

    public void setListaCartoes(ArrayList<CardModel> listaCartoes) {
        this.listaCartoes = listaCartoes;
    }
}
