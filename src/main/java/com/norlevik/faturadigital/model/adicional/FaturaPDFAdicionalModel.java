/*
 * Holds the additional-card response: cards, limits, current and next statements, authorization
 * history and service status. fromJson parses text with Utils.buildGson and rewrites each history
 * item's NomeEmbos through Utils.verifyNameLenght. It then clears any current or next statement
 * whose data lacks card final digits. getHistoricoAutorizacoesTimeline and toTimeLineModel turn
 * the parsed object into timeline models, the first by a JSON round trip per item and the second
 * by handing this object to TimeLineModel.loader.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosModel;
import com.norlevik.timeline.model.ParseTimeLine.StatusModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FaturaPDFAdicionalModel {

    @Expose
    @SerializedName("cartoes")
    private List<CardModel> cartoes = new ArrayList<>();
    @Expose
    @SerializedName("adicional_limites")
    private LimitesAdicionalModel adicionalLimites;
    @Expose
    @SerializedName("adicional_faturas")
    private FaturasAtualProximaAdicionalModel adicionalFaturas;
    @Expose
    @SerializedName("historico_autorizacoes")
    private List<HistoricoAutorizacaoAdicionalModel> historicoAutorizacoes = new ArrayList<>();
    @Expose
    @SerializedName("status_servico")
    private StatusModel statusServico;

    public List<CardModel> getCartoes() {
        return cartoes;
    }

    public void setCartoes(List<CardModel> cartoes) {
        this.cartoes = cartoes;
    }

    public LimitesAdicionalModel getAdicionalLimites() {
        return adicionalLimites;
    }

    public void setAdicionalLimites(LimitesAdicionalModel adicionalLimites) {
        this.adicionalLimites = adicionalLimites;
    }

    public FaturasAtualProximaAdicionalModel getAdicionalFaturas() {
        return adicionalFaturas;
    }

    public void setAdicionalFaturas(FaturasAtualProximaAdicionalModel adicionalFaturas) {
        this.adicionalFaturas = adicionalFaturas;
    }

    public List<HistoricoAutorizacaoAdicionalModel> getHistoricoAutorizacoes() {
        return historicoAutorizacoes;
    }

    public void setHistoricoAutorizacoes(List<HistoricoAutorizacaoAdicionalModel> historicoAutorizacoes) {
        this.historicoAutorizacoes = historicoAutorizacoes;
    }

    public StatusModel getStatusServico() {
        return statusServico;
    }

    public void setStatusServico(StatusModel statusServico) {
        this.statusServico = statusServico;
    }

    /**
     * Each history item is written to JSON and read back as a LancamentosModel, so only members
     * whose serialized names match carry over; a null history gives an empty list, and each call
     * builds a new list.
     */
    public ArrayList<LancamentosModel> getHistoricoAutorizacoesTimeline() {
        ArrayList<LancamentosModel> hajTimeline = new ArrayList<>();
        Gson gson = Utils.buildGson();
        if (getHistoricoAutorizacoes() != null) {
            for (int i = 0; i < getHistoricoAutorizacoes().size(); i++) {
                LancamentosModel hajItem = gson.fromJson(gson.toJson(getHistoricoAutorizacoes().get(i)), LancamentosModel.class);
                hajTimeline.add(hajItem);
            }
        }
        return hajTimeline;
    }

    /**
     * Reads nothing from this instance and returns a new object; json must hold an object, since a
     * null or empty string makes Gson return null and the next line dereferences the result.
     */
    public FaturaPDFAdicionalModel fromJson(String json) {

        FaturaPDFAdicionalModel fromJson = Utils.buildGson().fromJson(json, FaturaPDFAdicionalModel.class);
        if (fromJson.getHistoricoAutorizacoes()!=null){
            for (int i=0; i<fromJson.getHistoricoAutorizacoes().size();i++) {
                // Each name is replaced in place by whatever Utils.verifyNameLenght returns for
                // it.
                String nome = Utils.verifyNameLenght(fromJson.getHistoricoAutorizacoes().get(i).getNomeEmbos());
                fromJson.getHistoricoAutorizacoes().get(i).setNomeEmbos(nome);
            }
        }
        // Runs on the freshly parsed instance, so callers of fromJson never receive a statement
        // that has data but no final card digits.
        fromJson.fixFaturasAtualProxima();
        return fromJson;
    }

    /**
     * Checks current and next independently: a statement whose dados exist but have a null
     * numeroFinalCartao is set to null, while one whose dados are null is kept. Example: atual
     * with dados and no final digits, plus proxima with final "1234", leaves only proxima.
     */
    private void fixFaturasAtualProxima() {
        if (adicionalFaturas != null && adicionalFaturas.getAtual() != null
                && adicionalFaturas.getAtual().getDados() != null && adicionalFaturas.getAtual().getDados().getNumeroFinalCartao() == null) {
            adicionalFaturas.setAtual(null);
        }
        if (adicionalFaturas != null && adicionalFaturas.getProxima() != null
                && adicionalFaturas.getProxima().getDados() != null && adicionalFaturas.getProxima().getDados().getNumeroFinalCartao() == null) {
            adicionalFaturas.setProxima(null);
        }
    }

    public TimeLineModel toTimeLineModel() {
        return TimeLineModel.loader(this);
    }

}
