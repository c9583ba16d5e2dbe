/*
 * Fetches the app's JSON configuration from a URL chosen by the current segment and parses it into
 * AppConfigJson. loadConfig first reads the platform WebView user agent and stores it in the
 * Constants singleton, then downloads the document with that agent. If the download throws,
 * getConfigContent substitutes a built-in document picked by segment. Only a parse failure makes
 * loadConfig return null.
 */
package com.daldadex.util;

import android.content.Context;
import android.webkit.WebView;

import com.daldadex.AppConfigJson;
import com.daldadex.lib.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;

public class ConfigUtil {

    public static final AppConfigJson loadConfig(Context pContext) {
        // The segment name from CLIENTE_PURE is appended, so a segmento of 2 requests a URL ending
        // in "configUniclass.jsp".
        String url = "https://config.example/iph/config/android/config"
                + Constants.getConstants().getClienteSemAcentos() + ".jsp";

        // A WebView is built only to read its default user agent, so this must run on a thread
        // where a WebView may be created.
        String userAgent = new WebView(pContext).getSettings().getUserAgentString();
        // Storing the agent here lets Constants.getModifiedUserAgent build on it later.
        Constants.getConstants().setUserAgent(userAgent);

        String configContent = getConfigContent(url, userAgent, pContext);

        try {
            return new AppConfigJson(configContent);
        }
        catch (JSONException e) {
            // Content that downloads but is not valid JSON yields null, not the built-in fallback.
            return null;
        }
    }

    private static final String getConfigContent(String pURL, String pUserAgent, Context pContext) {
        String retorno = null;

        try {
            URL url = new URL(pURL);
            URLConnection urlConn = url.openConnection();
            urlConn.setRequestProperty("User-Agent", pUserAgent);
            urlConn.setRequestProperty("METHOD", "GET");
            InputStream is = urlConn.getInputStream();
            try {
                // ISO-8859-1 maps each byte to exactly one char.
                InputStreamReader isr = new InputStreamReader(is, "ISO8859_1");
                BufferedReader br = new BufferedReader(isr);
                String linha = "";
                StringBuffer texto = new StringBuffer();

                // readLine drops line terminators, so lines are joined with nothing between them.
                // JSON still parses because whitespace between tokens is optional.
                while ((linha = br.readLine()) != null) {
                    texto.append(linha);
                }
                br.close();
                retorno = texto.toString();
            }
            finally {
                // Runs even if reading throws, so the stream is closed on every path out of the
                // try.
                is.close();
            }
        }
        catch (Exception e) {
            // The four fallbacks differ only in the eTipoCliente value in urllogon. Each embeds
            // the localized new-version message from resources.
            if (Constants.getConstants().isItau()) {
                retorno =
                        "{ "
                                + "\"config\": { "
                                + "\"usabilidade\": { "
                                + "\"ativa\": \"true\", "
                                + "\"urllogon\": \"https://login.example/m/LoginPF.aspx?eTipoCliente=PF\", "
                                + "\"webPagesToApp\" : [ "
                                + "{ \"nome\" : \"Agencias\", \"pagina\" : \"rede_agencias_nm.jsp\"}, "
                                + "{ \"nome\" : \"CaixasEletronicos\", \"pagina\" : \"rede_caixas_nm.jsp\"}, "
                                + "{ \"nome\" : \"Dispensadores\", \"pagina\" : \"rede_cheques_nm.jsp\" } "
                                + "] "
                                + "}, "
                                + "\"endbkl\": \"a\", "
                                + "\"barcodeMensagemLeituraIncorreta\" : \"true\", "
                                + "\"mensupdate\": { \"versao\":\"2.0\",\"mensagem\":\""
                                + pContext.getString(R.string.msg_nova_versao_disponivel)
                                + "\",\"permiteacesso\":\"S\" } "
                                + "} "
                                + "}";
            }
            else if (Constants.getConstants().isUniclass()) {
                retorno =
                        "{ "
                                + "\"config\": { "
                                + "\"usabilidade\": { "
                                + "\"ativa\": \"true\", "
                                + "\"urllogon\": \"https://login.example/m/LoginPF.aspx?eTipoCliente=PFUniclass\", "
                                + "\"webPagesToApp\" : [ "
                                + "{ \"nome\" : \"Agencias\", \"pagina\" : \"rede_agencias_nm.jsp\"}, "
                                + "{ \"nome\" : \"CaixasEletronicos\", \"pagina\" : \"rede_caixas_nm.jsp\"}, "
                                + "{ \"nome\" : \"Dispensadores\", \"pagina\" : \"rede_cheques_nm.jsp\" } "
                                + "] "
                                + "}, "
                                + "\"endbkl\": \"a\", "
                                + "\"barcodeMensagemLeituraIncorreta\" : \"true\", "
                                + "\"mensupdate\": { \"versao\":\"2.0\",\"mensagem\":\""
                                + pContext.getString(R.string.msg_nova_versao_disponivel)
                                + "\",\"permiteacesso\":\"S\" } "
                                + "} "
                                + "}";
            }
            else if (Constants.getConstants().isPersonnalite()) {
                retorno =
                        "{ "
                                + "\"config\": { "
                                + "\"usabilidade\": { "
                                + "\"ativa\": \"true\", "
                                + "\"urllogon\": \"https://login.example/m/LoginPF.aspx?eTipoCliente=PFPersonalite\", "
                                + "\"webPagesToApp\" : [ "
                                + "{ \"nome\" : \"Agencias\", \"pagina\" : \"rede_agencias_nm.jsp\"}, "
                                + "{ \"nome\" : \"CaixasEletronicos\", \"pagina\" : \"rede_caixas_nm.jsp\"}, "
                                + "{ \"nome\" : \"Dispensadores\", \"pagina\" : \"rede_cheques_nm.jsp\" } "
                                + "] "
                                + "}, "
                                + "\"endbkl\": \"a\", "
                                + "\"barcodeMensagemLeituraIncorreta\" : \"true\", "
                                + "\"mensupdate\": { \"versao\":\"2.0\",\"mensagem\":\""
                                + pContext.getString(R.string.msg_nova_versao_disponivel)
                                + "\",\"permiteacesso\":\"S\" } "
                                + "} "
                                + "}";
            }
            else {
                // Any segmento other than the three constants gets the same document as the VAREJO
                // branch.
                retorno =
                        "{ "
                                + "\"config\": { "
                                + "\"usabilidade\": { "
                                + "\"ativa\": \"true\", "
                                + "\"urllogon\": \"https://login.example/m/LoginPF.aspx?eTipoCliente=PF\", "
                                + "\"webPagesToApp\" : [ "
                                + "{ \"nome\" : \"Agencias\", \"pagina\" : \"rede_agencias_nm.jsp\"}, "
                                + "{ \"nome\" : \"CaixasEletronicos\", \"pagina\" : \"rede_caixas_nm.jsp\"}, "
                                + "{ \"nome\" : \"Dispensadores\", \"pagina\" : \"rede_cheques_nm.jsp\" } "
                                + "] "
                                + "}, "
                                + "\"endbkl\": \"a\", "
                                + "\"barcodeMensagemLeituraIncorreta\" : \"true\", "
                                + "\"mensupdate\": { \"versao\":\"2.0\",\"mensagem\":\""
                                + pContext.getString(R.string.msg_nova_versao_disponivel)
                                + "\",\"permiteacesso\":\"S\" } "
                                + "} "
                                + "}";
            }
        }

        return retorno;
    }

}
