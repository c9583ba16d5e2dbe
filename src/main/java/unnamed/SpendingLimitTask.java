/*
 * Requests the spending limit for an additional cardholder and reduces the reply to a message, the
 * raw data and a success flag. The constructor reads the server, token and pSv reflectively and
 * sets the server on Configuration. It takes ID and OP from the first menu link whose mod is
 * OBTERATRIBUTO and builds the JSON body. executeInBackground sends the body through
 * RequestProperties and CryptoHandler, or uses canned data when useMock is set. parseResponse then
 * sorts the reply: a "codigo" of "000" or an empty "retorno" becomes a failure with a message, and
 * any other shape without those keys becomes success.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.MockLimiteAdicional;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SingletonLogin;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpendingLimitTask extends BaseAsyncTask<String> {

    private static final String TAG = SpendingLimitTask.class.getSimpleName();

    private String token;
    private String serviceName;
    private String userId;
    private String requestBody;
    /**
     * When true, the constructor builds nothing and executeInBackground uses MockLimiteAdicional
     * data instead of calling the service.
     */
    private boolean useMock = false;
    
    /**
     * An Exception during setup is only logged, so the task is still built with some fields left
     * null. Other Throwables, such as Errors, are rethrown unchecked through sneakyThrow.
     */
    public SpendingLimitTask(Context context) {
        super(context);
        
        if (useMock) {
            return;
        }
        
        try {
            // Values are read reflectively; invocation failures are unwrapped to their cause
            String server;
            try {
                server = (String)((Class)ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u02bb", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
            Configuration.setServer(server);
            serviceName = "ObterLimitesAdicionalNorlevik";
            try {
                token = (String)((Class)ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u02ca", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
            String deviceId = Utilities.getDeviceID(context);
            userId = LoginActivity.getDefaultUserId();
            String ID = "";
            String OP = "";
            // When no menu item matches, ID and OP both stay "".
            MenuLinkHelper menuLinkHelper = SingletonLogin.getInstance().getMenu();
            for (int i = 0; i < menuLinkHelper.getMenus().size(); i++) {
                ItemLinkHelper itemLinkHelper = menuLinkHelper.getMenus().get(i);
                if ("OBTERATRIBUTO".equals(itemLinkHelper.getMod())) {
                    ID = itemLinkHelper.getIds();
                    OP = itemLinkHelper.getOp();
                    break;
                }
            }
            String pSv;
            try {
                pSv = (String)((Class)ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u0971", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
            // All values are inserted unescaped, e.g. {"deviceId":"d1", "userId":"u1",
            // "pSv":"<pSv>", "ID":"", "OP":""} when no menu item matched.
            requestBody = "{\"deviceId\":\"" + deviceId + "\", "
                    + "\"userId\":\"" + userId + "\", "
                    + "\"pSv\":\"" + pSv + "\", "
                    + "\"ID\":\"" + ID + "\", "
                    + "\"OP\":\"" + OP + "\"} ";
            Log.d("TAG", "REQUEST: " + serviceName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected RetornoAsyncTask<String> executeInBackground() {
        RetornoAsyncTask<String> retorno = new RetornoAsyncTask<String>();
        String data = "";
        if (useMock) {
            data = new MockLimiteAdicional().mockSucesso().toString();
        } else {
            RequestProperties properties = new RequestProperties(requestBody, serviceName, token);
            CryptoHandler crypto = new CryptoHandler(properties, userId, serviceName);
            try {
                // If getData throws, data stays "" rather than null, so the JSON parse below fails
                // and yields the processing-error message.
                data = crypto.getData();
            }  catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                ErrorLogger.log("Erro ao obter limite de adicional", e);
            }
        }
        // Only a null reply counts as the service being unavailable.
        if (data == null) {
            retorno.setMensagem("Serviço indisponível");
            retorno.setRetorno(null);
            retorno.setSucesso(false);
        } else {
            try {
                parseResponse(retorno, data);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                setResult(retorno, "Não foi possivel completa o processamento ", null, false);
            }
        }
        return retorno;
    }

    /**
     * Example: {"codigo":"000","mensagem":"x"} gives message x and failure. Any other codigo, or a
     * non-empty "retorno", leaves the result untouched. A reply with neither key is returned whole
     * as successful data.
     */
    private static void parseResponse(RetornoAsyncTask<String> retorno, String data) throws JSONException {
        JSONObject dadosJson = new JSONObject(data);
        if (dadosJson.has("codigo")) {
            String codigo = dadosJson.getString("codigo");
            if (codigo != null) {
                if("000".equals(codigo))  {
                    String mensagem = dadosJson.getString("mensagem");
                    setResult(retorno, mensagem, null, false);
                }
            }
        } else if (dadosJson.has("retorno")) {
            String jsonObj = dadosJson.getString("retorno");
            if (jsonObj != null) {
                // An empty "retorno" object means the first entry of "mensagens" carries the
                // explanation. An empty "mensagens" array leaves the result unset.
                int jsonLength = (new JSONObject(jsonObj)).length();
                if (jsonLength == 0) {
                    JSONArray mensagens = new JSONArray(dadosJson.getString("mensagens"));
                    if (mensagens.length() > 0) {
                        String mensagem = mensagens.getJSONObject(0).getString("mensagem");
                        setResult(retorno, mensagem, null, false);
                    }
                }
            }
        } else {
            setResult(retorno, "Sucesso", data, true);
        }
    }

    /**
     * Sets all three result fields together, so no value from an earlier call is left behind.
     */
    private static void setResult(RetornoAsyncTask<String> retorno, String mensagem, String dados, boolean sucesso) {
        retorno.setMensagem(mensagem);
        retorno.setRetorno(dados);
        retorno.setSucesso(sucesso);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
