/*
 * Gson fills each field from its @SerializedName key, and callers read the values only through
 * getters. The balances are boxed Integer, so a key missing from the reply leaves null, and
 * callers must check before unboxing. The class is Serializable with a fixed version id.
 */
package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reward program and the card's points in it. mensagem is set instead of the balances when the
 * points cannot be shown. dataSaldoExpirar is "yyyy-MM-dd".
 */
public class ProgramaPonto_ implements Serializable {

    /**
     * Java serialization compares this id when reading an instance back and rejects data written
     * with a different id.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("codigoProgramaRecompensas")
    @Expose
    private Integer codigoProgramaRecompensas;
    @SerializedName("nomeProgramaRecompensas")
    @Expose
    private String nomeProgramaRecompensas;
    @SerializedName("mensagem")
    @Expose
    private String mensagem;
    /**
     * Each of the three balances is nullable. This matters when mensagem is sent in their place.
     */
    @SerializedName("saldoAtual")
    @Expose
    private Integer saldoAtual;
    @SerializedName("saldoLiberar")
    @Expose
    private Integer saldoLiberar;
    @SerializedName("saldoExpirar")
    @Expose
    private Integer saldoExpirar;
    @SerializedName("dataSaldoExpirar")
    @Expose
    private String dataSaldoExpirar;

    public Integer getCodigoProgramaRecompensas() {
        return codigoProgramaRecompensas;
    }

    public String getNomeProgramaRecompensas() {
        return nomeProgramaRecompensas;
    }

    public String getMensagem() {
        return mensagem;
    }

    public Integer getSaldoAtual() {
        return saldoAtual;
    }

    public Integer getSaldoLiberar() {
        return saldoLiberar;
    }

    public Integer getSaldoExpirar() {
        return saldoExpirar;
    }

    public String getDataSaldoExpirar() {
        return dataSaldoExpirar;
    }
}
