/*
 * Runs encrypted JSON service calls in the background: the first execute argument names the
 * service and the remaining ones are service-specific values. onPreExecute and onPostExecute
 * forward to the ServicesCallBack, so the callback gets a start notice and then the raw response
 * string, or null when the request failed. doInBackground reads two URLs reflectively and sets the
 * first as the Configuration server. It appends the last known location to the second, gathers
 * device, user and OBTERATRIBUTO menu identifiers, builds the body through a JsonBuilder chosen by
 * service name and sends it with CryptoHandler.
 */
package com.norlevik.utils.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.sync.builder.JsonBuilder;
import com.norlevik.utils.sync.builder.JsonBuilderFactory;

import java.io.IOException;
import java.util.Arrays;

import unnamed.ErrorLogger;
import unnamed.ReflectionHelper;

public class MyAsyncTask extends AsyncTask<String, String, String> {

    private final static String TAG = MyAsyncTask.class.getSimpleName();
    /**
     * Menu mod whose first matching item supplies the ID and OP values put into each request body.
     */
    private static final String OBTERATRIBUTO = "OBTERATRIBUTO";

    private final ServicesCallBack mCallBack;
    private final Context ctx;

    public MyAsyncTask(Context context, ServicesCallBack callback) {
        ctx = context;
        mCallBack = callback;
    }

    protected void onPreExecute() {
        mCallBack.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String responseStr = null;
            try {
                String d;
                try {
                    // The Configuration server and the service URL come from two different static
                    // methods on the same reflectively loaded class; each catch unwraps the
                    // reflective wrapper so the underlying cause is handled by the catches below.
                    d = (String) ((Class) ReflectionHelper.loadClass(1, new int[] {1624959555, 108436384})).getMethod("\u02bb", new Class[] {}).invoke(null, new Object[] {});
                } catch (Throwable e) {
                    // Repassa a exceção original lançada pela chamada refletida
                    throw e.getCause() != null ? e.getCause() : e;
                }
                String url = d;

                Configuration.setServer(url);

                String nomeServico = params[0];
                String d2;
                try {
                    d2 = (String) ((Class) ReflectionHelper.loadClass(1, new int[] {1624959555, 108436384})).getMethod("\u02ca", new Class[] {}).invoke(null, new Object[] {});
                } catch (Throwable e) {
                    throw e.getCause() != null ? e.getCause() : e;
                }
                String urlToCallService = d2;
                String deviceId = Utilities.getDeviceID(ctx);
                String userId = LoginActivity.getDefaultUserId();

                String idRL = null;
                String opRL = null;

                MenuLinkHelper linkHelper = SingletonLogin.getInstance().getMenu();
                // ID and OP stay null when there is no menu, the menu list is empty, or no item
                // has mod OBTERATRIBUTO, and the builder then receives the nulls.
                if (linkHelper != null && !linkHelper.getMenus().isEmpty()) {
                    String[] s = getTempOp(linkHelper);
                    if (s != null && s.length == 2) {
                        idRL = s[0];
                        opRL = s[1];
                    }
                }

                String locationJson = getLocationJson();
                // The location is appended as text to the URL itself; lat -23.5 and lon -46.6 add
                // " /Geo=lat=-23.5 lon=-46.6/EndGeo" to the end.
                if (!TextUtils.isEmpty(locationJson)) {
                    urlToCallService += locationJson;
                }

                // The whole params array is passed; constructJSON drops its first element, the
                // service name.
                String jsonString = constructJSON(nomeServico, deviceId, userId, idRL, opRL, params);

                Log.d(TAG, "Request: " + nomeServico);

                CryptoHandler cryptoHandler;

                RequestProperties properties = new RequestProperties(jsonString, nomeServico, urlToCallService);
                cryptoHandler = new CryptoHandler(properties, userId, nomeServico);
                responseStr = cryptoHandler.getData();

            } catch(IOException e) {

                // Errors are logged and not rethrown, so responseStr stays null and the callback
                // receives null.
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e){
                ErrorLogger.logError("Erro ao requisitar serviço", e);
            } finally {
                // Only the response length is logged, never its content.
                Log.d(TAG, "Response: " + (TextUtils.isEmpty(responseStr) ? "null" : responseStr.length() + " chars"));
            }
            return responseStr;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Declares Throwable because the reflective call can rethrow any cause; doInBackground's inner
     * catches handle Exceptions and the outer catch passes on the rest.
     */
    private String constructJSON(String nomeServico, String deviceId, String userId, String idRL, String opRL, String[] parametros) throws Throwable {
        JsonBuilder jbuilder = new JsonBuilderFactory(nomeServico).getBuilder()
                .setDeviceId(deviceId)
                .setUserId(userId);
        String pSv;
        try {
            // pSv is another value read reflectively from the same class and put into every
            // request body.
            pSv = (String) ((Class) ReflectionHelper.loadClass(1, new int[] {1624959555, 108436384})).getMethod("\u0971", new Class[] {}).invoke(null, new Object[] {});
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
        // For execute("ConsultarCep", nuCep) the builder gets a one-element array holding nuCep;
        // for the digital-communication calls it gets the four values after the service name.
        String json = jbuilder
                .setpSv(pSv)
                .setID(idRL)
                .setOP(opRL)
                // O primeiro parâmetro é o nome do serviço
                .build(Arrays.copyOfRange(parametros, 1, parametros.length));

        return json;
    }

    /**
     * Linear scan returning the IDs and OP of the first menu item whose mod equals OBTERATRIBUTO,
     * or null when none match.
     */
    private static String[] getTempOp(MenuLinkHelper linkHelper) {

        for (int i = 0; i < linkHelper.getMenus().size(); i++) {

            if (linkHelper.getMenus().get(i).getMod().equals(OBTERATRIBUTO)) {
                ItemLinkHelper item = linkHelper.getMenus().get(i);
                return new String[]{item.getIds(),item.getOp()};
            }
        }

        return null;
    }

    /**
     * Reads the static LoginActivity.lastLocation, so it uses whatever was last stored there, and
     * returns null when nothing is stored.
     */
    private static String getLocationJson() {
        String locationJson = null;
        if(LoginActivity.lastLocation != null)
            locationJson = " /Geo=lat=" + LoginActivity.lastLocation.getLatitude() + " lon=" + LoginActivity.lastLocation.getLongitude() + "/EndGeo";
        return locationJson;
    }

    @Override
    protected void onPostExecute(String result) {
        mCallBack.onPostExecute(result);
    }

    // Relança qualquer Throwable sem precisar declará-lo
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
