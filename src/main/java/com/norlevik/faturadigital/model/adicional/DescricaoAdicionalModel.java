package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * DESCRICAO of a section's total line: DESCRICAOTOTALIZACAO.
 */
public class DescricaoAdicionalModel {

    @Expose
    @SerializedName("DESCRICAOTOTALIZACAO")
    private String descricaoTotalizacao;
}
