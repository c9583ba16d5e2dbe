/*
 * Top-level Gson reply: one service-wide StatusPonto and the list of per-card ProgramaPonto
 * entries.
 */
package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ObterProgramaPontosCartoes: {"statusServico": {...}, "programaPontos": [...]}.
 */
public class ProgramaPontosModel {

    @SerializedName("statusServico")
    @Expose
    private StatusPonto statusServico;
    /**
     * A reply without the "programaPontos" key keeps this empty list. setProgramaPontos can
     * replace it with any list, including null.
     */
    @SerializedName("programaPontos")
    @Expose
    private List<ProgramaPonto> programaPontos = new ArrayList<ProgramaPonto>();

    public StatusPonto getStatusServico() {
        return statusServico;
    }

    public List<ProgramaPonto> getProgramaPontos() {
        return programaPontos;
    }

    public void setProgramaPontos(List<ProgramaPonto> programaPontos) {
        this.programaPontos = programaPontos;
    }
}
