/*
 * Maps one additional card's statement data from JSON through Gson: the card's final digits, the
 * holder name, the statement date, a summary, the grouped entries and a CRIPTOGRAFADADOS string.
 * The nested deserializer lets LANCAMENTOS_FATURA arrive either as a JSON array or as a single
 * object. It pulls that member out, binds everything else with a plain Gson, then binds the member
 * through the calling context and stores it as a list. The removal changes the JsonObject that was
 * handed in, so the caller's tree no longer holds that member afterwards.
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

public class DadosAdicionalModel {
    private static final String FIELD_LANCAMENTOS_FATURA = "LANCAMENTOS_FATURA";

    @Expose
    @SerializedName("NUMEROFINALCARTAO")
    private String numeroFinalCartao;
    @Expose
    @SerializedName("NOMETITULAR")
    private String nomeTitular;
    @Expose
    @SerializedName("DATAFATURA")
    private String dataFatura;
    @Expose
    @SerializedName("RESUMOFATURA")
    private FaturaResumoAdicionalModel resumoFatura;
    /**
     * Starts as an empty list for plain reflective binding, but the deserializer always replaces
     * it, and leaves null when the member is missing, JSON null or a primitive.
     */
    @Expose
    @SerializedName(FIELD_LANCAMENTOS_FATURA)
    private List<LancamentosFaturaAdicionalModel> lancamentosFatura = new ArrayList<>();
    @Expose
    @SerializedName("CRIPTOGRAFADADOS")
    private String criptografadados;

    public String getNumeroFinalCartao() {
        return numeroFinalCartao;
    }

    public void setNumeroFinalCartao(String numeroFinalCartao) {
        this.numeroFinalCartao = numeroFinalCartao;
    }

    public String getNomeTitular() {
        return nomeTitular;
    }

    public void setNomeTitular(String nomeTitular) {
        this.nomeTitular = nomeTitular;
    }

    public String getDataFatura() {
        return dataFatura;
    }

    public void setDataFatura(String dataFatura) {
        this.dataFatura = dataFatura;
    }

    public FaturaResumoAdicionalModel getResumoFatura() {
        return resumoFatura;
    }

    public void setResumoFatura(FaturaResumoAdicionalModel resumoFatura) {
        this.resumoFatura = resumoFatura;
    }

    public List<LancamentosFaturaAdicionalModel> getLancamentosFatura() {
        return lancamentosFatura;
    }

    public void setLancamentosFatura(List<LancamentosFaturaAdicionalModel> lancamentosFatura) {
        this.lancamentosFatura = lancamentosFatura;
    }

    public String getCriptografadados() {
        return criptografadados;
    }

    public void setCriptografadados(String criptografadados) {
        this.criptografadados = criptografadados;
    }

    public static class DadosAdicionalModelDeserializer implements JsonDeserializer<DadosAdicionalModel> {
        @Override
        public DadosAdicionalModel deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) {
            // JSON arrays and primitives give null rather than an exception.
            if (!jsonElement.isJsonObject()) {
                return null;
            }
            List<LancamentosFaturaAdicionalModel> novaList = null;

            //isolate the field
            final JsonObject o = jsonElement.getAsJsonObject();
            final JsonElement array = o.get(FIELD_LANCAMENTOS_FATURA);

            // Removed before binding because a plain Gson would try to read a single object into
            // the List field and throw; the element is already held in array.
            o.remove(FIELD_LANCAMENTOS_FATURA);

            //deserialize it without the field
            final Gson gson = new Gson();
            // A fresh Gson has no registered adapters, so it does not call this deserializer again
            // and cannot recurse.
            final DadosAdicionalModel dados = gson.fromJson(o, DadosAdicionalModel.class);

            //deserialize the field
            if(array != null && array.isJsonArray()) {
                final TypeToken<ArrayList<LancamentosFaturaAdicionalModel>> token = new TypeToken<ArrayList<LancamentosFaturaAdicionalModel>>(){};
                novaList = context.deserialize(array, token.getType());
            } else if(array != null && array.isJsonObject()) {
                // Single-object form: {"LANCAMENTOS_FATURA": {...}} becomes a one-element list.
                novaList = new ArrayList<>();
                novaList.add((LancamentosFaturaAdicionalModel) context.deserialize(array, LancamentosFaturaAdicionalModel.class));
            }
            dados.setLancamentosFatura(novaList);

            return dados;
        }

    }

}
