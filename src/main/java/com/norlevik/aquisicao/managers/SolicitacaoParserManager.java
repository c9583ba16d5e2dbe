/*
 * Parses the solicitações service reply into request, profession and occupation lists plus an
 * error code and message. parse() resets every field, loads the default error, then maps the text
 * with Gson. It returns true only when solicitações, professions and occupations are all
 * non-empty. If Gson rejects the text, parseErrorJson reads codigo and mensagem from a
 * solicitacoes object instead. Read the error getters only after a false result, since a true one
 * still leaves the default code in place.
 */
package com.norlevik.aquisicao.managers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoContainer;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;

public class SolicitacaoParserManager {

    private final String TAG = SolicitacaoParserManager.class.getSimpleName();

    private List<SolicitacaoModel> solicitacoes;
    private List<ProfissaoModel> listaProfissoes;
    private List<OcupacaoModel> listaOcupacoes;

    private String codigoErro;
    private String mensagemErro;

    public SolicitacaoParserManager() {
        initAttributes();
    }

    /**
     * Verificacao de fluxo de sucesso.
     * @return boolean
     */
    public boolean parse(String strIn) {
        AppLogger.debug(TAG, "parse");

        boolean isValid = false;

        // Reset and default error come first, so every early return leaves empty lists and
        // COD_INVALIDO/MSG_INVALIDO, never data from an earlier call.
        initAttributes();
        defineDefaultError();

        if (TextUtils.isEmpty(strIn)) {
            return isValid;
        } else {

            try {
                AppLogger.debug(TAG, "possui valores string");
                SolicitacaoContainer solicitacaoContainer = toContainer(strIn);
                if (solicitacaoContainer == null) {
                    return isValid;
                }
                solicitacoes = solicitacaoContainer.getSolicitacoes();
                listaProfissoes = solicitacaoContainer.getListaProfissao();
                listaOcupacoes = solicitacaoContainer.getListaOcupacao();

                AppLogger.debug(TAG, "solicitacoes parseada: " + solicitacaoContainer.toString());

                isValid = true;
                // An empty request list sets codigoErro to the key "solicitacoes" while
                // mensagemErro stays MSG_INVALIDO; if professions or occupations are also missing,
                // the next check puts COD_INVALIDO back.
                if (solicitacoes == null || solicitacoes.isEmpty()) {
                    isValid = false;
                    codigoErro = CONST.SOLICITACAO.SOLICITACOES;
                }
                if (!verifyOcupacoesProfissoess()) {
                    defineDefaultError();
                    isValid = false;
                }

            } catch (JsonSyntaxException e) {
                AppLogger.error(TAG, e.getMessage());
                isValid = false;
                initAttributes();
                defineDefaultError();
                parseErrorJson(strIn);
            }
            return isValid;
        }
    }

    private boolean verifyOcupacoesProfissoess() {
        // Null and empty count alike, since Gson leaves a list field null when its key is absent.
        boolean hasOcupacoes = !(listaOcupacoes == null || listaOcupacoes.isEmpty());
        boolean hasProfissoes = !(listaProfissoes == null || listaProfissoes.isEmpty());

        return hasOcupacoes && hasProfissoes;
    }

    /**
     * Nesse fluxo o parser considera quando o retorno do servico foi invalido.
     * Ou seja, possui um valor de codigo e mensagem de erro.
     *
     * @return boolean
     */
    private boolean parseErrorJson(String jsonSolicitacao) {

        AppLogger.debug(TAG, "parseErrorJson");

        boolean isValid = false;
        initAttributes();
        defineDefaultError();

        try {
            // If Gson rejected {"solicitacoes":{"codigo":"E1","mensagem":"falha"}}, this ends with
            // codigoErro E1 and mensagemErro falha; with mensagem absent, the catch restores both
            // defaults and drops the codigo already read.
            final JSONObject jsonRoot = new JSONObject(jsonSolicitacao);
            final JSONObject jsonErro = jsonRoot.getJSONObject(CONST.SOLICITACAO.SOLICITACOES);

            codigoErro = jsonErro.getString(CONST.SOLICITACAO.CODIGO);
            mensagemErro = jsonErro.getString(CONST.SOLICITACAO.MENSAGEM);

        } catch (JSONException e1) {
            AppLogger.error(TAG, e1.getMessage());
            initAttributes();
            defineDefaultError();
        }
        return isValid;
    }

    private SolicitacaoContainer toContainer(String jsonSolicitacao) {
        Gson gson = new Gson();
        SolicitacaoContainer container = gson.fromJson(jsonSolicitacao, SolicitacaoContainer.class);
        return container;
    }

    /**
     * Leaves non-null empty lists, so after blank input, a null container or a Gson rejection the
     * getters return empty lists rather than null.
     */
    private void initAttributes() {
        codigoErro = "";
        mensagemErro = "";
        listaProfissoes = new ArrayList<>();
        listaOcupacoes = new ArrayList<>();
        codigoErro = "";
        mensagemErro = "";
        solicitacoes = new ArrayList<>();
    }

    private void defineDefaultError() {
        codigoErro = CONST.COD_INVALIDO;
        mensagemErro = CONST.MSG_INVALIDO;
    }

    public List<SolicitacaoModel> getSolicitacoes() {
        return solicitacoes;
    }

    public List<ProfissaoModel> getListaProfissoes() {
        return listaProfissoes;
    }

    public List<OcupacaoModel> getListaOcupacoes() {
        return listaOcupacoes;
    }

    public String getCodigoErro() {
        return codigoErro;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    /**
     * Holds the JSON keys that parseErrorJson reads and the default error pair that
     * defineDefaultError writes.
     */
    public abstract class CONST {

        public static final String COD_INVALIDO = "COD_INVALIDO";
        public static final String MSG_INVALIDO = "MSG_INVALIDO";

        public abstract class SOLICITACAO {
            public static final String SOLICITACOES = "solicitacoes";
            public static final String CODIGO = "codigo";
            public static final String MENSAGEM = "mensagem";
        }
    }
}
