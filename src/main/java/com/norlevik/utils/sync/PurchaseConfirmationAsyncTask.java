/*
 * Asks the UniversalDirect service whether there are pending purchase confirmations and reports
 * the count to a PurchaseConfirmationServiceCallback. onPreExecute, on the UI thread, copies the
 * ID, OP and action of the CENTRALTAREFAS menu item into fields, and doInBackground returns null
 * without sending a request unless all three were found. The XML reply is scanned for the client
 * document number, the QTD-OCOR count and the first ID_TARE; the first and third are stored in
 * PrefUtils and the count text is returned. onPostExecute turns that text into an int for the
 * callback, together with whether it is positive, or sends -1 and false when nothing usable came
 * back.
 */
package com.norlevik.utils.sync;

import android.os.AsyncTask;
import android.util.Log;

import com.daldadex.security.Utilities;
import com.norlevik.activity.LoginActivity;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.ErrorLogger;
import unnamed.ReflectionHelper;

public class PurchaseConfirmationAsyncTask extends AsyncTask<String, String, String> {

    private final static String TAG = PurchaseConfirmationAsyncTask.class.getSimpleName();
    private final BaseMenuDrawerActivity ctx;

    /**
     * Set only in onPreExecute; isReadyToExecute requires all three to be non-null before any
     * request is sent.
     */
    private String idRL;
    private String opRL;
    private String actionRL;
    private final PurchaseConfirmationServiceCallback mCallBack;

    public PurchaseConfirmationAsyncTask(BaseMenuDrawerActivity activity, PurchaseConfirmationServiceCallback callback) {
        ctx = activity;
        mCallBack = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i(TAG, "onPreExecute");
        // The menu lookup is skipped for the Credicard variant, and when the user is not logged in
        // and the first-screen session has expired; the fields then stay null and the task returns
        // null.
        if (!ApplicationGeral.getInstance().isCredicard()) {
            SingletonLogin singleton = SingletonLogin.getInstance();
            if (Utils.isLogado(singleton) || !ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada()) {
                if (singleton.getMenu() == null) {
                    Log.w(TAG, "SingletonLogin.getIntstance().getMenu() is null");
                    return;
                }
                ArrayList<ItemLinkHelper> aux = singleton.getMenu().getMenus();
                for (int i = 0; i < aux.size(); i++) {
                    // Only the first CENTRALTAREFAS item is used, because the loop breaks on the
                    // first match.
                    if (aux.get(i).getMod().equals("CENTRALTAREFAS")){

                        idRL = aux.get(i).getIds();
                        opRL = aux.get(i).getOp();
                        actionRL = aux.get(i).getAction();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Starts empty, so a reply without QTD-OCOR returns "", which onPostExecute reports as
            // -1.
            String qtdOcor = "";
            Log.i(TAG, "doInBackground");
            if (!isReadyToExecute()) {
                Log.w(TAG, "Erro na Confirmação de Compra");
                return null;
            }
            try {
                String userId = LoginActivity.getDefaultUserId();
                String deviceId = Utilities.getDeviceID(ctx);
                StringBuffer stringBuffer = new StringBuffer();
                // pStr carries the menu values in query form, e.g. ID=12&OP=3.
                stringBuffer.append("ID=").append(idRL).append("&OP=").append(opRL);
                Object pSv;
                try {
                    // Same reflective static method and class that MyAsyncTask uses for pSv, with
                    // the cause unwrapped the same way on failure.
                    pSv = ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384})).getMethod("\u0971", new Class[]{}).invoke(null, new Object[]{});
                } catch (Throwable e) {
                    // Repassa a exceção original lançada pela chamada refletida
                    throw e.getCause() != null ? e.getCause() : e;
                }
                // Each value is inserted with %s, so a null pSv or userId appears as the text
                // "null".
                String jsonStr = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"NSAIC-02.26\" }",
                            deviceId, userId, stringBuffer.toString(), pSv);
                // The reply is read as XML by the pull parser below.
                String jSON = ctx.postJSONNoCache("UniversalDirect", jsonStr);
                String id_tare = null;
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(jSON));
                // referida_id is cleared before parsing, so a reply without ID_TARE leaves it
                // empty rather than holding a value from an earlier run.
                PrefUtils.setString(ctx, "referida_id", "");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT){
                    if(eventType == XmlPullParser.START_TAG){
                        // For a text-only element, the first next() moves to its text and the
                        // second to its closing tag, so the later getName() checks in the same
                        // pass see the closing tag's name and do not match.
                        if (parser.getName().equals("NUM-CPF-CNPJ-CLIE")) {
                            parser.next();
                            String cpfCliente = parser.getText();
                            PrefUtils.setString(ctx, "cliente_id", cpfCliente);
                            PrefUtils.setCpf(ctx, true);
                            parser.next();
                        }
                        if (parser.getName().equals("QTD-OCOR")) {
                            parser.next();
                            qtdOcor = parser.getText();
                            parser.next();
                            Log.i(TAG, "Confirmação de Compra - QTD-OCOR: " + qtdOcor);
                            // A count of "000" ends the scan at once, so ID_TARE is never read and
                            // referida_id stays empty.
                            if (qtdOcor.equals("000")){
                                break;
                            }
                        }
                        if (parser.getName().equals("ID_TARE")) {
                            parser.next();
                            id_tare = parser.getText();
                            parser.next();
                            PrefUtils.setString(ctx, "referida_id", id_tare);
                            Log.i(TAG, "Confirmação de Compra - ID_TARE: " + id_tare);
                            // Parsing stops at the first ID_TARE, so any later ones are ignored.
                            break;
                        }
                    }
                    eventType = parser.next();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                return null;
            }catch (Exception e) {
                ErrorLogger.logError("Erro em confirmação de compras", e);
                return null;
            }
            // Returns the count exactly as it appears in the reply, e.g. "003", which
            // onPostExecute parses.
            return qtdOcor;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "onPostExecute: " + result);
        if (mCallBack != null) {
            // "003" parses to 3 and reports (3, true), "000" gives (0, false), and null or empty
            // gives (-1, false); non-numeric text makes parseInt throw NumberFormatException here
            // on the UI thread.
            if (result != null && !result.equals("")){
                int resultCount = Integer.parseInt(result);
                mCallBack.purchaseConfirmationResult(resultCount, resultCount > 0);
            }else{
                mCallBack.purchaseConfirmationResult(-1, false);
            }
        }

    }

    private boolean isReadyToExecute() {
        return (idRL != null && opRL != null && actionRL != null);
    }

    // Relança qualquer Throwable sem precisar declará-lo
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
