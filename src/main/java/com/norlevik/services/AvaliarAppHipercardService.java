/*
 * Sends a rating and comment for the Hipercard app to a remote feedback service in the background.
 * Each onStartCommand copies the intent's extras into service fields and starts an
 * AvaliarAppThread. That thread may post a dialog message, then either sends at once or, when no
 * client id is stored, first runs a CpfRequestTask. Sending goes through EnviarFeedBackAsyncTask,
 * which takes the body from SalvarDadosAvaliacao or buildJson, hands it to CryptoHandler, and
 * counts failures in failureCount. Static accessors expose the private fields and sendFeedback for
 * use outside the class.
 */
package com.norlevik.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.utils.DeviceInfoUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SalvarDadosAvaliacao;
import com.norlevik.utils.TipoAplicativo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.BaseAsyncTask;
import unnamed.CpfRequestTask;
import unnamed.DeviceIdHelper;
import unnamed.ErrorLogger;
import unnamed.HipercardClientIdCallback;
import unnamed.HipercardEvaluationCallback;
import unnamed.RatingMessageDialog;
import unnamed.HipercardServiceHandler;
import unnamed.AppLogger;
import unnamed.ReflectionHelper;

/**
 * Started, unbound service; each start request runs on its own thread, while all requests share
 * the fields below.
 */
public class AvaliarAppHipercardService extends Service {

    private static final String logTag = AvaliarAppHipercardService.class.getSimpleName();
    /**
     * origin holds the FROM extra; after a successful send, a value equal to LoginActivity's class
     * name marks the rating prompts as done.
     */
    private String origin, clientId;
    /**
     * failureCount grows by one for each send that throws, gets an empty reply, or gets any reply
     * other than codigo 0 with mensagem OK; apart from that, only setFailureCount changes it.
     */
    private int rating, failureCount = 0, defaultRating = 9999;
    /**
     * Holds the intent of the latest onStartCommand; buildJson and every AvaliarAppThread read
     * extras from this field, not from the intent their thread was built with.
     */
    private Intent intent;
    private String userId, extraId, operation;
    private boolean showDialog = false;
    /**
     * Keeps a reference to every thread started; onDestroy empties it.
     */
    private List<AvaliarAppThread> threads = new ArrayList<AvaliarAppThread>();
    private SalvarDadosAvaliacao savedData;
    private String sessionKey;
    /**
     * Set once in the constructor and given to every RequestProperties.
     */
    private final String requestKey;
    /**
     * The same name goes to both RequestProperties and CryptoHandler.
     */
    private final String serviceName = "EnvioFeedbackNorlevik";
    /**
     * Same value as the message code that AvaliarAppThread.run sends to its handler.
     */
    private final int messageShowDialog = 1;
    private RatingMessageDialog loadingDialog;

    /**
     * Reads requestKey from a static no-argument method reached by reflection; a failure inside
     * invoke arrives wrapped, so its cause is rethrown when present and callers see the underlying
     * error.
     */
    public AvaliarAppHipercardService() throws Throwable {
        try {
            requestKey = (String) ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384})).getMethod("\u02ca", new Class[0]).invoke(null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * These static accessors let code outside the class read or write private fields of the given
     * instance.
     */
    public static int getDefaultRating(AvaliarAppHipercardService service) {
        return service.defaultRating;
    }

    public static int getFailureCount(AvaliarAppHipercardService service) {
        return service.failureCount;
    }

    public static int getRating(AvaliarAppHipercardService service) {
        return service.rating;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression, as in
     * setFailureCount(s, getFailureCount(s) + 1).
     */
    public static int setFailureCount(AvaliarAppHipercardService service, int failureCount) {
        service.failureCount = failureCount;
        return failureCount;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static RatingMessageDialog getPendingTask(AvaliarAppHipercardService service) {
        return service.loadingDialog;
    }

    public static RatingMessageDialog setPendingTask(AvaliarAppHipercardService service, RatingMessageDialog loadingDialog) {
        service.loadingDialog = loadingDialog;
        return loadingDialog;
    }

    public static String getOrigin(AvaliarAppHipercardService service) {
        return service.origin;
    }

    /**
     * Each call starts a new EnviarFeedBackAsyncTask through sendFeedback.
     */
    public static void dispatchSend(AvaliarAppHipercardService service, int startId) {
        service.sendFeedback(startId);
    }

    public static SalvarDadosAvaliacao getSavedData(AvaliarAppHipercardService service) {
        return service.savedData;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        AppLogger.info(logTag, "onBind(Intent intent)");
        // Null means clients cannot bind; the service is used only by starting it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before the first onStartCommand, so savedData exists before any
        // thread sends.
        savedData = new SalvarDadosAvaliacao(getApplicationContext());
        AppLogger.info(logTag, "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.info(logTag, "onStartCommand(Intent intent, int flags, int startId)");
        // A null intent leaves nothing to read, so no thread starts and the system is told not to
        // recreate the service for it.
        if (intent == null) return START_NOT_STICKY;
        this.intent = intent;
        this.origin = this.intent.getStringExtra("FROM");
        this.extraId = this.intent.getStringExtra("ID");
        this.operation = this.intent.getStringExtra("OP");
        // A missing NOTA extra gives rating 0.
        this.rating = this.intent.getIntExtra("NOTA", 0);
        this.showDialog = this.intent.getBooleanExtra("EXIBIR_DIALOGO", false);
        // startId travels with the thread to the send callbacks; the thread is stored in threads
        // before it starts.
        final AvaliarAppThread thread = new AvaliarAppThread(startId, intent);
        threads.add(thread);
        thread.start();
        // Returns the default start result from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the request body from the current intent, stored preferences and device data; as a
     * side effect it sets userId and the server address in Configuration, so callers run it before
     * a request even when they send a saved body.
     */
    public String buildJson() {
        AppLogger.info(logTag, "String getJson()");
        String email = this.intent.getStringExtra("EMAIL") == null ? "" : this.intent.getStringExtra("EMAIL");
        String comentario = this.intent.getStringExtra("COMENTARIO") == null ? "" : this.intent.getStringExtra("COMENTARIO");

        int idCategoria = this.intent.getIntExtra("CATEGORIA", 0);

        // userId goes into the body, and the feedback task gives CryptoHandler the body's user.
        userId = LoginActivity.getDefaultUserId().trim();

        String clienteID = PrefUtils.getString(getApplicationContext(), "cliente_id");
        String nomeCliente = PrefUtils.getString(getApplicationContext(), "CHAVE_NOME");
        String codigo = userId;
        // Joins client id, user id and client name with slashes, so C1, U1 and N1 give C1/U1/N1.
        String infoCliente = clienteID + "/" + codigo + "/" + nomeCliente;
        String deviceId = Utilities.getDeviceID(getApplicationContext());
        String device = DeviceIdHelper.getDeviceId(getApplicationContext());
        String cameraBoolean = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ? "1" : "0";
        // Pipe-separated device fields; the fixed A follows the app version, and the string ends
        // with a pipe after the camera flag.
        String deviceInfo = DeviceInfoUtils.getModel() + "|"
                + DeviceInfoUtils.getOsVersion() + "|" + deviceId + "|"
                + device + "|" + DeviceInfoUtils.getSerialNumber() + "|" + DeviceInfoUtils.getAppVersion(getApplicationContext())
                + "|A|" + cameraBoolean + "|";

        final String tipoApp = "Hipercard";
        // With camera 1, no email, comment bom and rating 5, the tail reads
        // ...|A|1|||bom|5|Hipercard.
        deviceInfo += "|" + email + "|" + comentario + "|" + rating + "|" + tipoApp;
        String appId = "YOUR_APP_ID";
        String urlServidor = null;
        try {
            // The server address comes from another static method of the same reflectively loaded
            // class; sneakyThrow passes on the unwrapped cause without this method declaring it.
            urlServidor = (String) ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384})).getMethod("\u02bb", new Class[0]).invoke(null);
        } catch (Throwable a) {
            throw sneakyThrow(a.getCause() != null ? a.getCause() : a);
        }
        // Set before returning, so the request built afterwards is sent to this server.
        Configuration.setServer(urlServidor);

        // Only comentario is escaped with JSONObject.quote; the other values go between quotes as
        // they are, and idCategoria is sent as text, so a missing CATEGORIA gives
        // "idCategoria":"0".
        return "{" + "\"deviceId\":\"" + deviceId + "\"" + "," + "\"userId\":\"" + userId + "\"" + "," + "\"comentario\":" + JSONObject.quote(deviceInfo) + "," + "\"appId\":\"" + appId + "\"" + "," + "\"idCategoria\":\"" + idCategoria + "\"" + "," + "\"infoCliente\":\"" + infoCliente + "\"" + "}";
    }

    private void loadCpfAndSend(final int startId) {
        AppLogger.info(logTag, "getCpf(final int startId)");
        // Runs when no cliente_id is stored; the callback gets this service and startId.
        new CpfRequestTask(this, extraId, operation).executeTask(false, new HipercardClientIdCallback(this, startId));
    }

    private void sendFeedback(final int startId) {
        // Each call builds a fresh task, paired with a HipercardEvaluationCallback for the same
        // startId.
        new EnviarFeedBackAsyncTask(this).executeTask(false, new HipercardEvaluationCallback(this, startId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the list only drops the references; threads still running are not stopped.
        threads.clear();
        AppLogger.info(logTag, "onDestroy()");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type lets callers write throw
        // sneakyThrow(...), so the compiler treats that branch as ending there.
        throw (T) thrown;
    }

    /**
     * Handles one start request; its name joins startId with the intent's text form.
     */
    public class AvaliarAppThread extends Thread {

        private final String logTag = AvaliarAppThread.class.getSimpleName();
        public final AvaliarAppHipercardService owner = AvaliarAppHipercardService.this;
        /**
         * Receives the show-dialog message sent from run.
         */
        private Handler handler = new HipercardServiceHandler(this);
        private int startId = 0;

        public static String getThreadTag(AvaliarAppThread thread) {
            return thread.logTag;
        }

        public AvaliarAppThread(final int startId, Intent intent) {
            super("AvaliarAppThread-" + startId + intent);
            AppLogger.info(logTag, "AvaliarAppThread(int startId, Intent intent)");
            this.startId = startId;
        }

        @Override
        public void run() {
            AppLogger.info(logTag, "run()");
            // showDialog is the service field, so it holds the flag from the latest start request.
            if (showDialog) {
                handler.sendEmptyMessage(1);
            }
            // A true JSON_SALVO extra skips the client id check and sends straight away.
            if (intent.getBooleanExtra("JSON_SALVO", false)) {
                dispatchSend(AvaliarAppHipercardService.this, startId);
            } else {
                clientId = PrefUtils.getString(getApplicationContext(), "cliente_id");
                // A null or empty stored cliente_id means the client id is fetched before sending;
                // otherwise the send starts at once.
                if (clientId == null || "".equals(clientId)) {
                    loadCpfAndSend(startId);
                } else {
                    dispatchSend(AvaliarAppHipercardService.this, startId);
                }
            }
        }
    }

    /**
     * Runs one feedback request through BaseAsyncTask and reports the outcome in a
     * RetornoAsyncTask.
     */
    private class EnviarFeedBackAsyncTask extends BaseAsyncTask<Boolean> {

        private final String logTag = EnviarFeedBackAsyncTask.class.getSimpleName();

        public EnviarFeedBackAsyncTask(Context context) {
            super(context);
            AppLogger.info(logTag, "EnviarFeedBackAsyncTask(Context context)");
        }

        @Override
        protected RetornoAsyncTask<Boolean> executeInBackground() {
            AppLogger.info(logTag, "RetornoAsyncTask<Boolean> executeInBackground()");
            // The preference key is the HIPERCARD name, an underscore, then the enum's ordinal.
            final String savedJson = PrefUtils.getString(AvaliarAppHipercardService.this.getApplicationContext(), TipoAplicativo.HIPERCARD.name() + "_" + TipoAplicativo.HIPERCARD.ordinal());
            String json = null;
            // The preference only signals that saved data exists; the body comes from savedData.
            // buildJson still runs on this path, for the server the request needs.
            if (savedJson != null && !"".equals(savedJson)) {
                buildJson();
                json = savedData.getDados();
                AppLogger.info(logTag, "json salvo " + json);
            } else {
                json = buildJson();
            }

            final RetornoAsyncTask<Boolean> retorno = new RetornoAsyncTask<Boolean>();
            try {
                // The reply is sealed for the user the body names; a saved body names the one who
                // built it, whoever is logged in now.
                userId = new JSONObject(json).getString("userId");
                // requestKey and serviceName complete the request; CryptoHandler performs the
                // exchange and returns the reply text.
                final RequestProperties requestProperties = new RequestProperties(json, serviceName, requestKey);
                final CryptoHandler cryptoHandler = new CryptoHandler(requestProperties, userId, serviceName);
                String response = cryptoHandler.getData();

                // A null or empty reply counts as one failure.
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    String codigo = jsonObject.getString("codigo");
                    String mensagem = jsonObject.getString("mensagem");
                    // Success needs codigo 0 together with mensagem OK; any other pair counts as
                    // one failure, and a reply missing either key throws and is counted below.
                    if ((mensagem != null && codigo != null) && "OK".equals(mensagem) && "0".equals(codigo)) {
                        retorno.setMensagem(mensagem);
                        retorno.setSucesso(true);
                        retorno.setRetorno(true);
                        // Only a request started from LoginActivity marks the app as rated and the
                        // rating dialog as shown.
                        if (LoginActivity.class.getName().equals(origin)) {
                            Context applicationContext = context.getApplicationContext();
                            PrefUtils.setAvaliarApp(applicationContext, true);
                            PrefUtils.setHasRaited(applicationContext, true);
                            PrefUtils.setRateDialogHasShowed(applicationContext, true);
                        }
                    } else {
                        failureCount++;
                    }
                } else {
                    failureCount++;
                }
            } catch (IOException e) {
                AppLogger.error(logTag, e.getMessage(), e);
                failureCount++;
            } catch (Exception e) {
                ErrorLogger.error("Erro ao requisitar o serviço de avaliação do app", e);
                failureCount++;
            }
            // On failure none of the setters ran, so the caller gets the object as it was created.
            return retorno;
        }
    }
}
