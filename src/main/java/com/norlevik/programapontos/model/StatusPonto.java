package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Status of one card's points query (statusPonto) or of the whole service (statusServico, with
 * its messages and response codes: 422 = no card in a points program).
 */
public class StatusPonto {

    @SerializedName("sucesso")
    @Expose
    private Boolean sucesso;
    @SerializedName("mensagens")
    @Expose
    private List<Mensagem> mensagens = new ArrayList<Mensagem>();

    public Boolean getSucesso() {
        return sucesso;
    }

    public List<Mensagem> getMensagens() {
        return mensagens;
    }

    public static class Mensagem {

        @SerializedName("codigoResposta")
        @Expose
        private Integer codigoResposta;

        public Integer getCodigoResposta() {
            return codigoResposta;
        }
    }
}
