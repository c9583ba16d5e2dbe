/*
 * Sends requests to the backend through CryptoHandler, optionally fronted by Cache, and returns
 * the raw response text. The ID/OP methods collect parameters in a TreeMap, flatten them with
 * getJsonTransacao2 into an ID=...&OP=... string wrapped in a JSON envelope with the device id and
 * user id, then set the server on Configuration, notify ApplicationGeral of a session call and
 * fetch through a CryptoHandler bound to the user id. The JSON methods skip the envelope and send
 * the caller's data under the caller's op. The server address, request key and envelope values
 * come from static no-arg methods looked up by name through invokeStaticGetter.
 */
package com.norlevik.helpers;

import android.content.Context;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.IntroActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.Cache;
import com.norlevik.utils.FaceliftException;
import com.norlevik.utils.JSONObjectUtil;
import com.norlevik.utils.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.ReflectionHelper;

public class Http {

    private static final String TAG = Http.class.getSimpleName();

    /**
     * Sends an ID/OP request without reading or writing Cache, adding cartaoId when it is non-null
     * and a mapped operation code when codOperacao is non-empty. Any failure, checked or not,
     * leaves through sneakyThrow as the original throwable.
     */
    public static String postIDOPNoCache(String url, String id, String op, String cartaoId, String codOperacao) throws Exception {
        try {
            String chaveRequest = (String) invokeStaticGetter("\u02ca");
            String token = LoginActivity.getDefaultUserId();
            // TreeMap keeps keys sorted, so the extra parameters follow ID and OP in alphabetical
            // order, e.g. cartaoId before codOperacao.
            Map<String, String> map = new TreeMap<String, String>();
            map.put("id", id);
            map.put("op", op);

            if (cartaoId != null) {
                map.put("cartaoId", cartaoId);
            }

            if (StringUtils.isNotEmpty(codOperacao)) {
                // An unrecognised screen name still adds the key, with an empty value.
                map.put("codOperacao", getCodOperacao(codOperacao));
            }

            String s = getJsonTransacao2(map, IntroActivity.appContext);
            Configuration.setServer((String) invokeStaticGetter("\u02bb"));
            ApplicationGeral.serviceSessionCalled();
            RequestProperties requestProperties = new RequestProperties(s, "UniversalDirect", chaveRequest);
            CryptoHandler crypto = new CryptoHandler(requestProperties, token, "icidop");
            final String retorno = handleResponse(crypto.getData());

            // A response containing "Finalizada" becomes a plain exception instead of a result;
            // isSessionFailed reports true for the same text.
            if (retorno != null && retorno.contains("Finalizada")) {
                throw new Exception();
            }

            return retorno;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same flow as the five-argument overload, but extra values are sent as param1, param2, and so
     * on in array order; a null array sends only ID and OP.
     */
    public static String postIDOPNoCache(String url, String id, String op, String[] data) throws Exception {
        try {
            String chaveRequest = (String) invokeStaticGetter("\u02ca");
            String token = LoginActivity.getDefaultUserId();
            Map<String, String> map = new TreeMap<>();
            map.put("id", id);
            map.put("op", op);
            if (data != null) {
                for (int i = 0; i < data.length; i++) {
                    // Numbering starts at 1, and because TreeMap sorts keys as strings, ten or
                    // more values come out as param1, param10, param2 and so on.
                    map.put("param" + (i + 1), data[i]);
                }
            }
            String s = getJsonTransacao2(map, IntroActivity.appContext);
            Configuration.setServer((String) invokeStaticGetter("\u02bb"));
            ApplicationGeral.serviceSessionCalled();
            RequestProperties requestProperties = new RequestProperties(s, "UniversalDirect", chaveRequest);
            CryptoHandler crypto = new CryptoHandler(requestProperties, token, "icidop");
            final String retorno = handleResponse(crypto.getData());
            if (retorno != null && retorno.contains("Finalizada")) {
                throw new Exception();
            }
            return retorno;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the cached response for the same url, id, op, cartaoId and codOperacao when Cache
     * has one; otherwise it sends as postIDOPNoCache does and stores the response under those five
     * values. A "Finalizada" response throws before Cache.put, so it is never stored.
     */
    public static String postIDOPCached(String url, String id, String op, String cartaoId, String codOperacao) throws Exception {
        try {
            String result = Cache.get(url, id, op, cartaoId, codOperacao);
            if (result != null) {
                return result;
            }

            String chaveRequest = (String) invokeStaticGetter("\u02ca");
            String token = LoginActivity.getDefaultUserId();
            Map<String, String> map = new TreeMap<>();
            map.put("id", id);
            map.put("op", op);

            if (cartaoId != null) {
                map.put("cartaoId", cartaoId);
            }

            if (StringUtils.isNotEmpty(codOperacao)) {
                map.put("codOperacao", getCodOperacao(codOperacao));
            }

            String s = getJsonTransacao2(map, IntroActivity.appContext);
            Configuration.setServer((String) invokeStaticGetter("\u02bb"));
            ApplicationGeral.serviceSessionCalled();
            RequestProperties requestProperties = new RequestProperties(s, "UniversalDirect", chaveRequest);
            CryptoHandler crypto = new CryptoHandler(requestProperties, token, "icidop");
            final String retorno = handleResponse(crypto.getData());

            if (retorno != null && retorno.contains("Finalizada")) {
                throw new Exception();
            }

            Cache.put(retorno, url, id, op, cartaoId, codOperacao);
            return retorno;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Array-parameter version of the cached call; it declares Throwable and lets exceptions
     * propagate directly instead of passing them through sneakyThrow.
     */
    public static String postIDOPCached(String url, String id, String op, String[] data) throws Throwable {
        String result = Cache.get(url, id, op, data);
        if (result != null) {
            return result;
        }

        String chaveRequest = (String) invokeStaticGetter("\u02ca");
        String token = LoginActivity.getDefaultUserId();
        Map<String, String> map = new TreeMap<>();
        map.put("id", id);
        map.put("op", op);

        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                map.put("param" + (i + 1), data[i]);
            }
        }

        String requestJSON = getJsonTransacao2(map, IntroActivity.appContext);
        Configuration.setServer((String) invokeStaticGetter("\u02bb"));

        ApplicationGeral.serviceSessionCalled();
        RequestProperties requestProperties = new RequestProperties(requestJSON, "UniversalDirect", chaveRequest);
        CryptoHandler crypto = new CryptoHandler(requestProperties, token, "icidop");
        final String retorno = handleResponse(crypto.getData());

        if (retorno != null && retorno.contains("Finalizada")) {
            throw new Exception();
        }

        Cache.put(retorno, url, id, op, data);
        return retorno;
    }

    /**
     * Sends the caller's data under the given op, which serves both as the RequestProperties
     * operation and as the CryptoHandler's operation name, with no envelope and no "Finalizada"
     * check. IOException escapes as is, while other exceptions from getData are wrapped in
     * FaceliftException.
     */
    public static String postJSONNoCache(String op, String data) {
        try {
            Configuration.setServer((String) invokeStaticGetter("\u02bb"));
            final String chaveRequest = (String) invokeStaticGetter("\u02ca");
            final String token = LoginActivity.getDefaultUserId();

            ApplicationGeral.serviceSessionCalled();
            RequestProperties requestProperties = new RequestProperties(data, op, chaveRequest);
            CryptoHandler crypto = new CryptoHandler(requestProperties, token, op);

            try {
                final String retorno = crypto.getData();
                return retorno;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new FaceliftException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the response cached under op and data when there is one; on a miss it sends exactly
     * as postJSONNoCache does.
     */
    public static String postJSONCached(String op, String data) {
        try {
            String result = Cache.get(op, data);
            if (result != null) {
                return result;
            }

            Configuration.setServer((String) invokeStaticGetter("\u02bb"));
            final String chaveRequest = (String) invokeStaticGetter("\u02ca");

            final String token = LoginActivity.getDefaultUserId();

            ApplicationGeral.serviceSessionCalled();

            RequestProperties requestProperties = new RequestProperties(data, op, chaveRequest);
            CryptoHandler crypto = new CryptoHandler(requestProperties, token, op);

            try {
                final String retorno = crypto.getData();
                return retorno;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new FaceliftException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Flattens the map into a query-style string. ID and OP are looked up in upper case first,
     * then in lower case, and are always written first; every other key follows in TreeMap order,
     * skipping only the spelling actually used. Example: {cartaoId=9, id=5, op=X} gives
     * ID=5&OP=X&cartaoId=9. Values are appended as is.
     */
    private static String getJsonTransacao2(Map<String, String> map, Context context) throws Exception {
        StringBuffer payload = new StringBuffer();
        String idKey = "ID", opKey = "OP";
        String idValue = map.get("ID");
        String opValue = map.get("OP");

        if (idValue == null) {
            idKey = "id";
            idValue = map.get("id");
        }
        if (opValue == null) {
            opKey = "op";
            opValue = map.get("op");
        }
        // Fails when either value is absent under both spellings; isSessionFailed catches this and
        // sends an empty payload.
        if (opValue == null || idValue == null) {
            throw new Exception("Missing ID or OP value in parameters.");
        }

        payload.append("ID=").append(idValue).append("&OP=").append(opValue);
        for (String key : map.keySet()) {
            if (!idKey.equals(key) && !opKey.equals(key)) {
                payload.append("&").append(key).append("=").append(map.get(key));
            }
        }
        return getJsonTransacao2(payload.toString(), context);
    }

    /**
     * Wraps the flattened parameters into a JSON envelope with the device id and user id. The
     * first flavor check builds it through JSONObjectUtil. The other two branches fill one
     * template positionally with imei, token, data and the two looked-up values, so the parameter
     * string lands in pStr and the looked-up values land in pSv and infoAplicativo.
     */
    private static String getJsonTransacao2(String data, Context context) throws Exception {
        String token = LoginActivity.getDefaultUserId();
        String imei = Utilities.getDeviceID(context);
        String json = "";

        if (ApplicationGeral.getInstance().isHipercard()) {
            JSONObjectUtil format = new JSONObjectUtil();
            String pStr = (String) invokeStaticGetter("\u0971");
            String pSv = (String) invokeStaticGetter("\u02bd");
            json = format.JSONObject(imei, token, data, pStr, pSv);
        } else if (ApplicationGeral.getInstance().isNorlevik()) {
            json = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }", imei, token, data, invokeStaticGetter("\u0971"), invokeStaticGetter("\u02bd"));
        } else {
            json = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }", imei, token, data, invokeStaticGetter("\u0971"), invokeStaticGetter("\u02bd"));
        }

        return json;
    }

    /**
     * Maps a screen name to its operation code: MeuCartaoActivity gives 0200A,
     * MelhorDataCompraActivity gives 0201A and ConsultaLimiteActivity gives 0202A; any other name
     * gives an empty string.
     */
    private static String getCodOperacao(String codOperacao) {
        if (StringUtils.equals("MeuCartaoActivity", codOperacao)) {
            return "0200A";
        } else if (StringUtils.equals("ConsultaLimiteActivity", codOperacao)) {
            return "0202A";
        } else if (StringUtils.equals("MelhorDataCompraActivity", codOperacao)) {
            return "0201A";
        }
        return "";
    }

    /**
     * Returns the response unchanged; the ID/OP methods and isSessionFailed pass every response
     * through it before checking for "Finalizada".
     */
    private static final String handleResponse(String response) {
        return response;
    }


    /**
     * Sends an ID/OP request and returns true only when the response contains "Finalizada". It
     * does not set the server, so the address last set on Configuration is used. Request errors
     * are logged rather than thrown, and false is returned when getData fails.
     */
    public static boolean isSessionFailed(String url, String id, String op) {
        String chaveRequest = (String) invokeStaticGetter("\u02ca");
        String token = LoginActivity.getDefaultUserId();
        Map<String, String> map = new TreeMap<String, String>();
        map.put("id", id);
        map.put("op", op);
        String s = "";
        try {
            s = getJsonTransacao2(map, IntroActivity.appContext);
        } catch (Exception e) {
        }
        ApplicationGeral.serviceSessionCalled();
        RequestProperties requestProperties = new RequestProperties(s, "UniversalDirect", chaveRequest);
        CryptoHandler crypto = new CryptoHandler(requestProperties, token, "icidop");
        String retorno = null;
        try {
            retorno = handleResponse(crypto.getData());
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        } catch (Exception e1) {
            ErrorLogger.logError("Erro ao verificar expiração de sessão", e1);

        }
        if (retorno != null && retorno.contains("Finalizada")) {
            return true;
        }
        return false;
    }

    // Calls a static no-arg method on a class resolved at runtime and rethrows the cause of any failure
    private static Object invokeStaticGetter(String methodName) {
        // Unwrapping the cause lets an exception thrown by the target method surface as itself
        // instead of wrapped by reflection.
        try {
            return ((Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
                    .getMethod(methodName).invoke(null);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause() != null ? e.getCause() : e);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is rethrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t), and the
        // method never returns.
        throw (T) thrown;
    }
}
