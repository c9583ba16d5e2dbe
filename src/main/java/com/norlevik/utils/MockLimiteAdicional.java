/*
 * Builds fixed JSON payloads shaped like card-limit service responses, one method per scenario: a
 * flat success record, a parameter-validation error, an error with an empty result and a message
 * list, and a nested limits-plus-status reply. Each method builds a new JSONObject on every call
 * and shares no state with the others. On JSONException each one logs under the same tag and
 * returns null, so callers must handle a null result.
 */
package com.norlevik.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MockLimiteAdicional {

    /**
     * Flat shape: the limit fields sit at the top level as dot-decimal strings rather than JSON
     * numbers, so any reader must convert them itself.
     */
    public JSONObject mockSucesso(){
        final String LOG_TAG = "PARSE DADOS LIMITE ADICIONAL";
        try{

            JSONObject json = new JSONObject();
            json.put("org", "BANKCARD");
            json.put("nome_cartao", "Bankcard Visa Gold");
            json.put("limite_gastos", "556.75");
            json.put("limite_gasto_disponivel", "443.25");
            json.put("limite_cash_nacional_total", "500");
            json.put("limite_cash_nacional_total_disponivel", "443.25");

            return json;
        }catch (JSONException e){
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Error shape: codigo and mensagem sit at the top level, plus a campos array with one object
     * naming the rejected field, its message and the value sent, which keeps a trailing space.
     */
    public JSONObject mockCartaoInvalido(){
        final String LOG_TAG = "PARSE DADOS LIMITE ADICIONAL";
        try{

            JSONObject json = new JSONObject();
            json.put("codigo", "000");
            json.put("mensagem", "Erro na validação dos parâmetros de entrada.");

            JSONObject campos = new JSONObject();
            JSONArray array = new JSONArray();

            campos.put("campo", "id_cartao");
            campos.put("mensagem", "Id Cartao invalido!");
            campos.put("valor", "AeFUNWRN-6a945e34ad9275b7e2bd548d66f041a6 ");

            array.put(campos);

            json.put("campos", array);

            return json;

        }catch (JSONException e){
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * This shape carries no limit fields at all: retorno is an empty object and the only content
     * is one code and message pair inside the mensagens array.
     */
    public JSONObject mockServicoIndiponivel(){
        final String LOG_TAG = "PARSE DADOS LIMITE ADICIONAL";
        try{

            JSONObject json = new JSONObject();
            json.put("retorno", new JSONObject());

            JSONObject mensagens = new JSONObject();
            mensagens.put("codigo", "cartoes.kaizen");
            mensagens.put("mensagem", "Cartao invalido!");

            JSONArray array = new JSONArray();
            array.put(mensagens);

            json.put("mensagens", array);

            return json;

        }catch (JSONException e){
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Nested shape: the limits go under limites and the call status under status_servico. The
     * amounts are 17-digit zero-padded strings, and one has a leading plus sign, so parsing must
     * accept the sign and the leading zeros. codigo_resposta is an int, unlike the string codes
     * used by the other methods.
     */
    public JSONObject mockCartaoBlack(){
        final String LOG_TAG = "PARSE DADOS LIMITE ADICIONAL";
        try{

            JSONObject json = new JSONObject();
            JSONObject limites = new JSONObject();
            limites.put("org", "BANKCARD");
            limites.put("nome_cartao", "PERSONNALITE MASTERCARD BLACK");
            limites.put("limite_gastos", "99999999999999999");
            limites.put("limite_cash_nacional_total", "00000000000000000");
            limites.put("limite_gasto_disponivel", "00000000000000000");
            limites.put("limite_cash_nacional_total_disponivel", "+00000000001687772");

            JSONObject statuServicp = new JSONObject();
            statuServicp.put("sucesso", true);
            statuServicp.put("data_requisicao", "2016-01-06T10:21:42.3091856-02:00");
            JSONObject mensagens = new JSONObject();

            mensagens.put("api", "limites");
            mensagens.put("codigo_resposta", 200);
            mensagens.put("corpo_resposta", "OK");

            JSONArray array = new JSONArray();
            array.put(mensagens);
            statuServicp.put("mensagens", array);

            json.put("limites", limites);
            json.put("status_servico", statuServicp);

            return json;

        }catch (JSONException e){
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        return null;
    }

}
