/*
 * Sends an app rating and comment to a remote feedback service, labelled Norlevik or Credicard
 * depending on ApplicationGeral. onStartCommand stores the start intent's extras in service fields
 * and starts an AvaliarAppThread per request. The thread can post a dialog message, then sends
 * directly or first fetches the client id with a CpfRequestTask when none is stored.
 * EnviarFeedBackAsyncTask picks the saved body or a freshly built one, sends it through
 * CryptoHandler, and adds to failureCount whenever the reply is missing or not accepted. Static
 * accessors give other classes access to private fields and to sendFeedback.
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
import com.norlevik.utils.ApplicationGeral;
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
import unnamed.RatingMessageDialog;
import unnamed.NorlevikClientIdCallback;
import unnamed.NorlevikDialogHandler;
import unnamed.NorlevikEvaluationCallback;
import unnamed.AppLogger;
import unnamed.ReflectionHelper;

/**
 * Unbound started service; all start requests share the fields below, each on its own thread.
 */
public class AvaliarAppNorlevikService extends Service {

    private static final String logTag = AvaliarAppNorlevikService.class.getSimpleName();
    /**
     * origin is the FROM extra; a successful send from LoginActivity uses it to set the rating
     * preferences.
     */
    private String origin, clientId;
    /**
     * failureCount starts at 0 and rises by one for each failed or rejected send; setFailureCount
     * is the only other writer.
     */
    private int rating, failureCount = 0, defaultRating = 9999;
    /**
     * Latest start intent; buildJson and the threads read their extras from here, so a later start
     * replaces what an earlier thread sees.
     */
    private Intent intent;
    private String userId;
    private String extraId, operation;
    private boolean showDialog = false;
    /**
     * References to every started thread, emptied in onDestroy.
     */
    private List<AvaliarAppThread> threads = new ArrayList<AvaliarAppThread>();
    private SalvarDadosAvaliacao savedData;
    /**
     * Fixed in the constructor and passed to each RequestProperties.
     */
    private final String requestKey;
    /**
     * Passed to both RequestProperties and CryptoHandler.
     */
    private final String serviceName = "EnvioFeedbackNorlevik";
    /**
     * Equals the message code run sends to the dialog handler.
     */
    private final int messageShowDialog = 1;
    private RatingMessageDialog loadingDialog;

    /**
     * Obtains requestKey from a static no-argument method of a class loaded through
     * ReflectionHelper; a wrapped reflection failure is unwrapped to its cause before rethrowing.
     */
    public AvaliarAppNorlevikService() throws Throwable {
        try {
            requestKey = (String) ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384})).getMethod("\u02ca", new Class[0]).invoke(null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * These static methods read or write the private fields of the instance passed in, for callers
     * outside the class.
     */
    public static RatingMessageDialog getPendingTask(AvaliarAppNorlevikService service) {
        return service.loadingDialog;
    }

    public static int getDefaultRating(AvaliarAppNorlevikService service) {
        return service.defaultRating;
    }

    /**
     * Starts a new EnviarFeedBackAsyncTask through sendFeedback on every call.
     */
    public static void dispatchSend(AvaliarAppNorlevikService service, int startId) {
        service.sendFeedback(startId);
    }

    public static int getFailureCount(AvaliarAppNorlevikService service) {
        return service.failureCount;
    }

    /**
     * Returns the stored value, so setting and using it fit in one expression.
     */
    public static int setFailureCount(AvaliarAppNorlevikService service, int failureCount) {
        service.failureCount = failureCount;
        return failureCount;
    }

    public static String getOrigin(AvaliarAppNorlevikService service) {
        return service.origin;
    }

    public static int getRating(AvaliarAppNorlevikService service) {
        return service.rating;
    }

    public static RatingMessageDialog setTask(AvaliarAppNorlevikService service, RatingMessageDialog loadingDialog) {
        service.loadingDialog = loadingDialog;
        return loadingDialog;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static SalvarDadosAvaliacao getSavedData(AvaliarAppNorlevikService service) {
        return service.savedData;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.info(logTag, "onBind(Intent intent)");
        // Null rejects binding; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android runs onCreate before any onStartCommand, so savedData is ready for every send.
        savedData = new SalvarDadosAvaliacao(getApplicationContext());
        AppLogger.info(logTag, "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.info(logTag, "onStartCommand(Intent intent, int flags, int startId)");
        // With no intent there are no extras, so nothing starts and the system is told not to
        // recreate the service.
        if (intent == null) return START_NOT_STICKY;
        this.intent = intent;
        this.origin = this.intent.getStringExtra("FROM");
        this.extraId = this.intent.getStringExtra("ID");
        this.operation = this.intent.getStringExtra("OP");
        // NOTA defaults to 0 when absent.
        this.rating = this.intent.getIntExtra("NOTA", 0);
        this.showDialog = this.intent.getBooleanExtra("EXIBIR_DIALOGO", false);
        // The thread carries startId to the send callbacks and is stored in threads before
        // starting.
        final AvaliarAppThread thread = new AvaliarAppThread(startId, intent);
        threads.add(thread);
        thread.start();
        // Returns the start result Service gives by default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Assembles the request body from the latest intent, preferences and device data; it also sets
     * userId and the Configuration server, which is why the send task calls it even for a saved
     * body.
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
        // Slash-joined client id, user id and client name, e.g. C1, U1 and N1 become C1/U1/N1.
        String infoCliente = clienteID + "/" + codigo + "/" + nomeCliente;
        String deviceId = Utilities.getDeviceID(getApplicationContext());
        String device = DeviceIdHelper.getDeviceId(getApplicationContext());
        String cameraBoolean = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ? "1" : "0";
        // Device fields separated by pipes, with a fixed A after the app version and a closing
        // pipe after the camera flag.
        String deviceInfo = DeviceInfoUtils.getModel() + "|"
                + DeviceInfoUtils.getOsVersion() + "|" + deviceId
                + "|" + device + "|" + DeviceInfoUtils.getSerialNumber() + "|"
                + DeviceInfoUtils.getAppVersion(getApplicationContext()) + "|A|" + cameraBoolean + "|";

        final ApplicationGeral applicationGeral = ApplicationGeral.getInstance();
        // Anything other than Norlevik is labelled Credicard.
        final String tipoApp = applicationGeral.isNorlevik() ? "Norlevik" : "Credicard";
        // This extra pipe follows the trailing one, so camera "0", no email or comment, and rating
        // 3 give "...|A|0||||3|Norlevik".
        deviceInfo += "|" + email + "|" + comentario + "|" + rating + "|" + tipoApp;
        String appId = "YOUR_APP_ID";

        String urlServidor = null;
        try {
            // The server address is read from another static method of the same reflectively
            // loaded class; failures are unwrapped and rethrown through sneakyThrow.
            urlServidor = (String) ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384})).getMethod("\u02bb", new Class[0]).invoke(null);
        } catch (Throwable a) {
            throw sneakyThrow(a.getCause() != null ? a.getCause() : a);
        }
        // Must be set before the request is built, since the request goes to this server.
        Configuration.setServer(urlServidor);

        // JSONObject.quote escapes only comentario; the other values are placed between quotes
        // unchanged, and idCategoria is a quoted number such as "idCategoria":"0" when CATEGORIA
        // is absent.
        return "{" + "\"deviceId\":\"" + deviceId + "\"" + "," + "\"userId\":\"" + userId + "\"" + "," + "\"comentario\":" + JSONObject.quote(deviceInfo) + "," + "\"appId\":\"" + appId + "\"" + "," + "\"idCategoria\":\"" + idCategoria + "\"" + "," + "\"infoCliente\":\"" + infoCliente + "\"" + "}";
    }

    private void loadCpfAndSend(final int startId) {
        AppLogger.info(logTag, "getCpf(final int startId)");
        // Used when no cliente_id is stored; the callback receives this service and startId.
        new CpfRequestTask(this, extraId, operation).executeTask(false, new NorlevikClientIdCallback(this, startId));
    }

    private void sendFeedback(final int startId) {
        // A new task for every send, with a NorlevikEvaluationCallback bound to the same startId.
        new EnviarFeedBackAsyncTask(this).executeTask(false, new NorlevikEvaluationCallback(this, startId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the references are dropped; running threads keep going.
        threads.clear();
        AppLogger.info(logTag, "onDestroy()");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns; the declared RuntimeException return lets callers write throw
        // sneakyThrow(...) so the branch ends for the compiler.
        throw (T) thrown;
    }

    /**
     * One thread per start request.
     */
    public class AvaliarAppThread extends Thread {

        private final String logTag = AvaliarAppThread.class.getSimpleName();
        public final AvaliarAppNorlevikService service = AvaliarAppNorlevikService.this;
        /**
         * Handler that gets the show-dialog message from run.
         */
        private Handler handler = new NorlevikDialogHandler(this);
        private int startId = 0;

        public static String getThreadTag(AvaliarAppThread thread) {
            return thread.logTag;
        }

        /**
         * <p>O construtor da classe AvaliarAppNorlevikService.AvaliarAppThread</p>
         *
         * @param startId - Parametro tipo int
         * @param intent  - Parametro tipo Intent
         */
        public AvaliarAppThread(final int startId, Intent intent) {
            // Thread name joins startId with the intent's text form.
            super("AvaliarAppThread-" + startId + intent);
            AppLogger.info(logTag, "AvaliarAppThread(int startId, Intent intent)");
            this.startId = startId;
        }

        @Override
        public void run() {
            AppLogger.info(logTag, "run()");
            // Reads the service's showDialog, which comes from the most recent start request.
            if (showDialog) {
                handler.sendEmptyMessage(1);
            }
            // When JSON_SALVO is true the body is already saved, so the client id check is
            // skipped.
            if (intent.getBooleanExtra("JSON_SALVO", false)) {
                dispatchSend(AvaliarAppNorlevikService.this, startId);
            } else {
                clientId = PrefUtils.getString(getApplicationContext(), "cliente_id");
                // Null or empty cliente_id sends the request through the client id fetch first;
                // any other value sends directly.
                if (clientId == null || "".equals(clientId)) {
                    loadCpfAndSend(startId);
                } else {
                    dispatchSend(AvaliarAppNorlevikService.this, startId);
                }
            }
        }
    }

    /**
     * Sends one feedback request through BaseAsyncTask and returns the outcome as a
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
            // Key is the NORLEVIK name, an underscore, and the enum's ordinal.
            final String savedJson = PrefUtils.getString(AvaliarAppNorlevikService.this.getApplicationContext(), TipoAplicativo.NORLEVIK.name() + "_" + TipoAplicativo.NORLEVIK.ordinal());
            String json = null;
            // A non-empty preference only marks saved data; the body is read from savedData.
            // buildJson still runs here, for the server the request needs.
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
                // The body, serviceName and requestKey make up the request; CryptoHandler sends it
                // and returns the reply text.
                final RequestProperties requestProperties = new RequestProperties(json, serviceName, requestKey);
                final CryptoHandler cryptoHandler = new CryptoHandler(requestProperties, userId, serviceName);
                String response = cryptoHandler.getData();
                // A null or empty reply is one failure.
                if (response != null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    String codigo = jsonObject.getString("codigo");
                    String mensagem = jsonObject.getString("mensagem");
                    // Accepted only when codigo is 0 and mensagem is OK; other values count as a
                    // failure, and a missing key throws and is counted in the catch.
                    if ((mensagem != null && codigo != null) && "OK".equals(mensagem) && "0".equals(codigo)) {
                        retorno.setMensagem(mensagem);
                        retorno.setSucesso(true);
                        retorno.setRetorno(true);
                        // Rating preferences are set only when the request came from
                        // LoginActivity.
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
                // IOException goes to AppLogger; other exceptions, such as invalid JSON or a saved
                // body lacking userId, go to ErrorLogger; each counts one failure.
                AppLogger.error(logTag, e.getMessage(), e);
                failureCount++;
            } catch (Exception e) {
                ErrorLogger.error("Erro ao requisitar o serviço de avaliação do app", e);
                failureCount++;
            }
            // After a failure no setter has run, so the returned object is unchanged from
            // creation.
            return retorno;
        }
    }
}
