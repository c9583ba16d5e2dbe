/*
 * Maps one group of entries on an additional card from JSON through Gson: holder name, card
 * number, description, movement indicator, credit and debit amount strings, and the entries
 * themselves. The nested deserializer accepts LANCAMENTOS either as an array or as a single
 * object. It removes LANCAMENTOS from the incoming JsonObject, binds the other members with a
 * plain Gson, then binds the entries through the calling context. Unlike the statement-level
 * deserializer in DadosAdicionalModel, it starts from an empty list rather than null.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LancamentosFaturaAdicionalModel {

    @Expose
    @SerializedName("NOMEADICIONAL")
    private String nomeAdicional;
    @Expose
    @SerializedName("NUMEROCARTAO")
    private String numeroCartao;
    @Expose
    @SerializedName("DESCRICAO")
    private DescricaoAdicionalModel descricao;
    /**
     * Its description text is what FaturasAtualProximaAdicionalModel matches to tell national
     * groups from international ones.
     */
    @Expose
    @SerializedName("INDMOVIMENTACAO")
    private IndMovimentacaoAdicionalModel indMovimentacao;
    @Expose
    @SerializedName("VALORLANCAMENTOCREDITO")
    private String valorLancamentoCredito;
    @Expose
    @SerializedName("VALORLANCAMENTODEBITO")
    private String valorLancamentoDebito;
    @Expose
    @SerializedName("LANCAMENTOS")
    private List<LancamentoAdicionalModel> lancamentos = new ArrayList<>();

    /**
     * Gson uses this no-argument constructor, so an instance bound without LANCAMENTOS still has
     * an empty, non-null list.
     */
    public LancamentosFaturaAdicionalModel() {
        lancamentos = new ArrayList<>();
    }

    public IndMovimentacaoAdicionalModel getIndMovimentacao() {
        return indMovimentacao;
    }

    public void setIndMovimentacao(IndMovimentacaoAdicionalModel indMovimentacao) {
        this.indMovimentacao = indMovimentacao;
    }

    public String getNomeAdicional() {
        return nomeAdicional;
    }

    public void setNomeAdicional(String nomeAdicional) {
        this.nomeAdicional = nomeAdicional;
    }

    public String getNumeroCartao() {
        return numeroCartao;
    }

    public void setNumeroCartao(String numeroCartao) {
        this.numeroCartao = numeroCartao;
    }

    public List<LancamentoAdicionalModel> getLancamentos() {
        return lancamentos;
    }

    public void setLancamentos(List<LancamentoAdicionalModel> lancamentos) {
        this.lancamentos = lancamentos;
    }

    public DescricaoAdicionalModel getDescricao() {
        return descricao;
    }

    public void setDescricao(DescricaoAdicionalModel descricao) {
        this.descricao = descricao;
    }

    public String getValorLancamentoCredito() {
        return valorLancamentoCredito;
    }

    public void setValorLancamentoCredito(String valorLancamentoCredito) {
        this.valorLancamentoCredito = valorLancamentoCredito;
    }

    public String getValorLancamentoDebito() {
        return valorLancamentoDebito;
    }

    public void setValorLancamentoDebito(String valorLancamentoDebito) {
        this.valorLancamentoDebito = valorLancamentoDebito;
    }

    public static class LancamentosFaturaAdicionalModelDeserializer implements JsonDeserializer<LancamentosFaturaAdicionalModel> {
        @Override
        public LancamentosFaturaAdicionalModel deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) {
            // JSON arrays and primitives give null rather than an exception.
            if (!jsonElement.isJsonObject()) {
                return null;
            }
            // Stays empty when LANCAMENTOS is missing, null or a primitive, so callers can
            // iterate getLancamentos() safely.
            List<LancamentoAdicionalModel> novaList = new ArrayList<>();

            //isolate the field
            final JsonObject o = jsonElement.getAsJsonObject();
            final JsonElement array = o.get("LANCAMENTOS");

            // Removal is needed because a plain Gson would try to read a single object into the
            // List field and throw; it also changes the JsonObject passed in.
            o.remove("LANCAMENTOS");

            //deserialize it without the field
            final Gson gson = new Gson();
            // A fresh Gson has no registered adapters, so this deserializer is not re-entered and
            // nested members are bound reflectively.
            final LancamentosFaturaAdicionalModel lancFatura = gson.fromJson(o, LancamentosFaturaAdicionalModel.class);

            //deserialize the field
            if(array != null && array.isJsonArray()) {
                final TypeToken<ArrayList<LancamentoAdicionalModel>> token = new TypeToken<ArrayList<LancamentoAdicionalModel>>(){};
                // Elements go through the calling context, so any adapter registered there for
                // LancamentoAdicionalModel applies; an empty JSON array yields an empty list.
                novaList = context.deserialize(array, token.getType());
            } else if(array != null && array.isJsonObject()) {
                novaList = new ArrayList<>();
                // Single-object form: {"LANCAMENTOS": {...}} becomes a one-element list.
                novaList.add((LancamentoAdicionalModel) context.deserialize(array, LancamentoAdicionalModel.class));
            }
            lancFatura.setLancamentos(novaList);

            return lancFatura;
        }
    }
}
