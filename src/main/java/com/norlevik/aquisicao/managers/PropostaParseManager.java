/*
 * Turns a proposal-service JSON reply into one of three outcomes and keeps the parts of a good
 * reply for later reads. parse() first maps the text with Gson into DadosPropostaContaineResponse.
 * A reply lacking retorno_operacao or its proposal answer is pushed, by throwing
 * JsonSyntaxException, into a second pass with org.json that only checks for a codigo field. The
 * getters then expose what the last successful mapping stored, with due dates flattened to plain
 * strings.
 */
package com.norlevik.aquisicao.managers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlevik.aquisicao.model.proposta.AvisoSMS;
import com.norlevik.aquisicao.model.proposta.CartaoProtegido;
import com.norlevik.aquisicao.model.proposta.DadosPropostaContaineResponse;
import com.norlevik.aquisicao.model.proposta.DiaVencimento;
import com.norlevik.aquisicao.model.proposta.OverLimit;
import com.norlevik.aquisicao.model.proposta.RetornoOperacao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLogger;

public class PropostaParseManager {

    private final String TAG = PropostaParseManager.class.getSimpleName();

    private static final String CODIGO = "codigo";
    private static final String RETORNO_OPERACAO = "retorno_operacao";

    /**
     * These three keep their values from the last successful parse, because initAttributes resets
     * only diasVencimento.
     */
    private AvisoSMS avisoSms;
    private CartaoProtegido cartaoProtegido;
    private OverLimit overLimit;
    private List<DiaVencimento> diasVencimento;


    public PropostaParseManager() {
        initAttributes();
    }

    /**
     * Builds a new list holding each due date's getData() value in the order the reply gave; after
     * a blank or failed parse it is empty.
     */
    public List<String> getDiasVencimento() {

        List<String> lista = new ArrayList<>();
        for (DiaVencimento diaVencimento : diasVencimento) {
            lista.add(diaVencimento.getData());
        }
        return lista;
    }

    public AvisoSMS getAvisoSms() {
        return avisoSms;
    }

    public CartaoProtegido getCartaoProtegido() {
        return cartaoProtegido;
    }

    public OverLimit getOverLimit() {
        return overLimit;
    }

    /**
     * Este metodo verifica tres cenários, sendo eles:
     * 1) retorno validão
     * 2) retorno invalido (nulo ou em branco)
     * 3) retorno valido com erros de negocio
     */
    public ParserType parse(String string) {
        ParserType parserType = ParserType.OK;

        try {
            if (TextUtils.isEmpty(string)) {
                initAttributes();
                return parserType = ParserType.BLANK_OR_NULL;
            } else {
                parserType = parserSuccessCase(string);
            }
        } catch (JsonSyntaxException e) {
            AppLogger.error(TAG, e.getMessage());
            // Malformed text and a reply without a proposal answer both reach here; for example
            // {"retorno_operacao":{"codigo":"E1"}} fails the first pass and comes back as
            // BUSSINESS_ERROR.
            parserType = parserErrorCase(string);
        }
        return parserType;
    }

    /**
     * Verificao de fluxo de sucesso.
     * caso haja qualquer problema de formato ou dados em nulo o fluxo vai para o
     * caso de erro.
     *
     * @return ParserType
     */
    private ParserType parserSuccessCase(String string) throws JsonSyntaxException {
        ParserType parserType = ParserType.OK;

        DadosPropostaContaineResponse response = new Gson().fromJson(string, DadosPropostaContaineResponse.class);

        RetornoOperacao retorno = response == null ? null : response.getRetornoOperacao();

        // Throwing hands this case to parse()'s catch, which settles the result in
        // parserErrorCase.
        if (retorno == null || retorno.getRespostaProposta() == null) {
            parserType = ParserType.BLANK_OR_NULL;
            throw new JsonSyntaxException("retornoOperacao.getRespostaProposta() : null");
        }

        // Fields are replaced only after the null checks pass, so a rejected reply never
        // overwrites them here.
        diasVencimento = retorno.getDiasVencimento();
        avisoSms = retorno.getAvisoSms();
        overLimit = retorno.getOverLimit();
        cartaoProtegido = retorno.getCartaoProtegido();

        AppLogger.debug(TAG, "parse : " + response.toString());
        return parserType;
    }

    /**
     * Verificacao do fluxo onde o retornoOperacao possui o campo codigo.
     *
     * @return ParserType
     */
    private ParserType parserErrorCase(String string) {
        ParserType parserType = ParserType.BLANK_OR_NULL;
        try {
            initAttributes();
            // Text that isn't a JSON object, or a retorno_operacao that isn't an object, lands in
            // the catch and yields BLANK_OR_NULL.
            JSONObject root = new JSONObject(string);

            if (root.has(RETORNO_OPERACAO)) {
                JSONObject retornoOperacao = root.getJSONObject(RETORNO_OPERACAO);

                // Only the presence of codigo matters; its value is never read.
                if (retornoOperacao.has(CODIGO)) {
                    parserType = ParserType.BUSSINESS_ERROR;
                }
            }

        } catch (Exception e) {
            AppLogger.error(TAG, e.getMessage());
            parserType = ParserType.BLANK_OR_NULL;
        }
        return parserType;
    }

    private void initAttributes(){
        diasVencimento = new ArrayList<>();
    }

    public enum ParserType {
        BLANK_OR_NULL, BUSSINESS_ERROR, OK
    }
}
