/*
 * Sends app-rating feedback to a server. onStartCommand copies the intent's extras into fields and
 * starts a StartIdThread, which can signal a dialog handler and then either sends feedback at once
 * or first runs CpfRequestTask for a client id. FeedbackTask builds or loads the request body,
 * sends it through CryptoHandler with the key read in the constructor, and on an OK reply marks
 * the app as rated when the request came from LoginActivity. Fields such as intent, origin, nota
 * and showDialog are shared by all threads and overwritten by each new start, and static accessors
 * expose them to code outside the class.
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

import unnamed.CredicardEvaluationCallback;
import unnamed.CredicardClientIdCallback;
import unnamed.CredicardDialogHandler;
import unnamed.ReflectionHelper;
import unnamed.MessageDialog;
import unnamed.DeviceIdHelper;
import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.CpfRequestTask;
import unnamed.BaseAsyncTask;

/**
 * Started service that sends app-rating feedback. Each start with an intent runs on its own thread
 * and first looks up the client id when none is stored.
 */
public class AvaliarAppCredicardService extends Service {
    
    private static final String TAG = AvaliarAppCredicardService.class.getSimpleName();
    private final String serviceName = "EnvioFeedbackNorlevik";
    /**
     * Each thread started by onStartCommand is added here; the list is emptied only in onDestroy,
     * not as threads finish.
     */
    private List<StartIdThread> threads = new ArrayList<StartIdThread>();
    /**
     * Key passed to RequestProperties for every feedback request; set once in the constructor.
     */
    private final String lookupKey;
    private final int minStartId = 1;
    /**
     * Increased by one on each FeedbackTask run that does not end with an OK reply; also read and
     * set through the static accessors.
     */
    private int retryCount = 0;
    /**
     * Returned unchanged by getUnsetStartId.
     */
    private int unsetStartId = 9999;
    /**
     * buildJson and StartIdThread.run read extras from this field, so they see the intent of the
     * latest start.
     */
    private Intent intent;
    private MessageDialog task;
    private String origin;
    private String itemId;
    private String operation;
    private String userId;
    private String clientId;
    /**
     * Rating from the NOTA extra, 0 when absent.
     */
    private int nota;
    private boolean showDialog = false;
    private SalvarDadosAvaliacao salvarDados;
    
    public AvaliarAppCredicardService() throws Throwable {
        String key;
        // the key is read from a class resolved at runtime
        try {
            key = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
                    .getMethod("\u02ca", null).invoke(null, null);
        } catch (Throwable e) {
            // Unwraps the cause of a reflective failure, such as an InvocationTargetException, so
            // the underlying error is thrown; the service cannot be constructed if the key cannot
            // be read.
            throw e.getCause() != null ? e.getCause() : e;
        }
        lookupKey = key;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.info(TAG, "onBind(Intent intent)");
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        salvarDados = new SalvarDadosAvaliacao(getApplicationContext());
        AppLogger.info(TAG, "onCreate()");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.info(TAG, "onStartCommand(Intent intent, int flags, int startId)");
        // The system passes a null intent when it restarts a sticky service; START_NOT_STICKY then
        // asks it not to recreate the service again.
        if (intent == null) return START_NOT_STICKY;
        this.intent = intent;
        origin = this.intent.getStringExtra("FROM");
        itemId = this.intent.getStringExtra("ID");
        operation = this.intent.getStringExtra("OP");
        nota = this.intent.getIntExtra("NOTA", 0);
        showDialog = this.intent.getBooleanExtra("EXIBIR_DIALOGO", false);
        StartIdThread thread = new StartIdThread(startId, intent);
        threads.add(thread);
        thread.start();
        // The base Service returns START_STICKY, which is why the null-intent check above is
        // needed.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the request body as JSON text: a pipe-separated comentario string from device
     * details, e-mail, comment, rating and app type, plus deviceId, userId, category and a
     * cliente_id/user/CHAVE_NOME string. A missing EMAIL or COMENTARIO becomes an empty string and
     * a missing CATEGORIA becomes 0. It also resolves the server address and hands it to
     * Configuration.setServer.
     */
    public String buildJson() {
        AppLogger.info(TAG, "String getJson()");
        String email = intent.getStringExtra("EMAIL") == null ? "" : intent.getStringExtra("EMAIL");
        String comentario = intent.getStringExtra("COMENTARIO") == null ? "" : intent.getStringExtra("COMENTARIO");
        int categoria = intent.getIntExtra("CATEGORIA", 0);
        // Also sets the userId field, which FeedbackTask later replaces with the value parsed from
        // the body.
        userId = LoginActivity.getDefaultUserId().trim();
        // A null preference value becomes the text "null" through string concatenation.
        String infoCliente = PrefUtils.getString(getApplicationContext(), "cliente_id") + "/" + userId.toString() + "/" + PrefUtils.getString(getApplicationContext(), "CHAVE_NOME");
        String model = DeviceInfoUtils.getModel();
        String systemVersion = String.valueOf(DeviceInfoUtils.getOsVersion());
        String deviceId = Utilities.getDeviceID(getApplicationContext());
        String deviceFingerPrint = DeviceIdHelper.getFingerprint(getApplicationContext());
        String serialNumber = DeviceInfoUtils.getSerialNumber();
        String appVersion = DeviceInfoUtils.getAppVersion(getApplicationContext());
        String hasCamera = "0";
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            hasCamera = "1";
        }
        // Example: model X, OS 9, ids d, f and s, app 1.0 and a camera give "X|9|d|f|s|1.0|A|1|";
        // this trailing pipe plus the one added below leave an empty field before the e-mail.
        String clientInfoMessage = model + "|" + systemVersion + "|" + deviceId 
                + "|" + deviceFingerPrint + "|" + serialNumber + "|" 
                + appVersion + "|A|" + hasCamera + "|";
        String tipoAplicativo = ApplicationGeral.getInstance().isNorlevik()? "Alphacard" : "Betacard";
        String json = clientInfoMessage + "|" + email + "|" + comentario + "|" + nota + "|" + tipoAplicativo;
        String server;
        // the server is read from a class resolved at runtime
        try {
            server = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
                    .getMethod("\u02bb", null).invoke(null, null);
        } catch (Throwable e) {
            // Throws the underlying cause unchecked, because buildJson declares no checked
            // exceptions.
            throw sneakyThrow(e.getCause() != null ? e.getCause() : e);
        }
        Configuration.setServer(server);
        // comentario is escaped with JSONObject.quote; the other values are placed directly
        // between quotes.
        return "{\"deviceId\":\"" + deviceId + "\",\"userId\":\"" + userId + "\",\"comentario\":" + JSONObject.quote(json) + ",\"appId\":\"37\",\"idCategoria\":\"" + categoria + "\",\"infoCliente\":\"" + infoCliente + "\"}";
    }

    /**
     * Runs CpfRequestTask for the ID and OP extras; its CredicardClientIdCallback receives the
     * startId of the thread that asked.
     */
    private void processOperation(int startId) {
        AppLogger.info(TAG, "getCpf(final int startId)");
        new CpfRequestTask(this, itemId, operation).executeTask(false, new CredicardClientIdCallback(this, startId));
    }

    /**
     * Runs FeedbackTask; the result goes to CredicardEvaluationCallback together with this start's
     * id.
     */
    private void sendFeedback(int startId) {
        new FeedbackTask(this).executeTask(false, new CredicardEvaluationCallback(this, startId));
    }

    /**
     * The static accessors below take the service as a parameter to reach its private state; each
     * setter returns the value it stores.
     */
    public static int getUnsetStartId(AvaliarAppCredicardService avaliarAppCredicardService) {
        return avaliarAppCredicardService.unsetStartId;
    }

    public static MessageDialog getTask(AvaliarAppCredicardService avaliarAppCredicardService) {
        return avaliarAppCredicardService.task;
    }

    public static MessageDialog setTask(AvaliarAppCredicardService avaliarAppCredicardService, MessageDialog quantiumMessageDialog) {
        avaliarAppCredicardService.task = quantiumMessageDialog;
        return quantiumMessageDialog;
    }

    public static SalvarDadosAvaliacao getSalvarDados(AvaliarAppCredicardService avaliarAppCredicardService) {
        return avaliarAppCredicardService.salvarDados;
    }

    public static int setRetryCount(AvaliarAppCredicardService avaliarAppCredicardService, int count) {
        avaliarAppCredicardService.retryCount = count;
        return count;
    }

    public static String getTag() {
        return TAG;
    }

    public static String getOrigin(AvaliarAppCredicardService avaliarAppCredicardService) {
        return avaliarAppCredicardService.origin;
    }

    public static int getNota(AvaliarAppCredicardService avaliarAppCredicardService) {
        return avaliarAppCredicardService.nota;
    }

    public static void startFeedback(AvaliarAppCredicardService avaliarAppCredicardService, int startId) {
        avaliarAppCredicardService.sendFeedback(startId);
    }

    /**
     * Only forwards to startFeedback.
     */
    public static void dispatchFeedback(AvaliarAppCredicardService avaliarAppCredicardService, int startId) {
        startFeedback(avaliarAppCredicardService, startId);
    }

    public static int getRetryCount(AvaliarAppCredicardService avaliarAppCredicardService) {
        return avaliarAppCredicardService.retryCount;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the thread references only; threads that are still running keep running.
        threads.clear();
        AppLogger.info(TAG, "onDestroy()");
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
    
    /**
     * One thread per onStartCommand call with an intent, keeping that call's startId for the
     * callbacks.
     */
    public class StartIdThread extends Thread {
        
        private final String TAG = StartIdThread.class.getSimpleName();
        /**
         * Gives code that holds only the thread a reference to the enclosing service.
         */
        public final AvaliarAppCredicardService service = AvaliarAppCredicardService.this;
        private int startId;
        /**
         * Message 1 is sent to this handler when EXIBIR_DIALOGO was set.
         */
        private Handler handler = new CredicardDialogHandler(this);

        public static String getTag(StartIdThread thread) {
            return thread.TAG;
        }
        
        public StartIdThread(int startId, Intent intent) {
            // The name joins the startId and the intent's toString().
            super("AvaliarAppThread-" + startId + intent);
            AppLogger.info(TAG, "AvaliarAppThread(int startId, Intent intent)");
            this.startId = startId;
        }
        
        @Override
        public void run() {
            AppLogger.info(TAG, "run()");
            // Like intent, showDialog holds the value from the latest start.
            if (showDialog) {            
                handler.sendEmptyMessage(1);
            }
            
            // JSON_SALVO skips the client-id check and goes straight to sending.
            if (intent.getBooleanExtra("JSON_SALVO", false)) {
                sendFeedback(startId);
            } else {           
                clientId = PrefUtils.getString(getApplicationContext(), "cliente_id");            
                // An empty string counts the same as no stored client id.
                if (clientId == null || "".equals(clientId)) {
                    processOperation(startId);
                } else {
                    sendFeedback(startId);
                }
            }
        }
    }
    
    /**
     * Background task that sends the feedback body and reports the outcome as a
     * RetornoAsyncTask<Boolean>.
     */
    private class FeedbackTask extends BaseAsyncTask<Boolean> {
        
        private final String TAG = FeedbackTask.class.getSimpleName();

        public FeedbackTask(Context context) {
            super(context);
            AppLogger.info(TAG, "EnviarFeedBackAsyncTask(Context context)");
        }
        
        @Override
        protected RetornoAsyncTask<Boolean> executeInBackground() {
            AppLogger.info(TAG, "RetornoAsyncTask<Boolean> executeInBackground()");
            String dadosJson = "";
            // The key is the CREDICARD constant's name, an underscore and its ordinal; a non-empty
            // value there selects the saved-body branch.
            String dadosSalvosJson = PrefUtils.getString(getApplicationContext(), TipoAplicativo.CREDICARD.name()+"_"+TipoAplicativo.CREDICARD.ordinal());
            
            // The saved-data path still calls buildJson, for the server setting that the request
            // needs.
            if (dadosSalvosJson == null || "".equals(dadosSalvosJson)) {
                dadosJson = buildJson();
            } else {
                buildJson();
                // The body comes from salvarDados, not from the preference value just read; that
                // value only decides the branch.
                dadosJson = salvarDados.getDados();
                AppLogger.info(TAG, "json salvo " + dadosJson);
            }
                        
            // Only the OK branch below sets fields on this object; every other path returns it as
            // created.
            RetornoAsyncTask<Boolean> retorno = new RetornoAsyncTask<Boolean>();
            
            try {
                // The reply is sealed for the user the body names; a saved body names the one who
                // built it, whoever is logged in now.
                userId = new JSONObject(dadosJson).getString("userId");
                RequestProperties properties = new RequestProperties(dadosJson, serviceName, lookupKey);
                CryptoHandler cryptoHandler = new CryptoHandler(properties, userId, serviceName);
                String retInfo = cryptoHandler.getData();
                
                // A null or empty reply from getData counts as failure.
                if (retInfo != null && !retInfo.equals("")) {
                    JSONObject jObjFeedback = new JSONObject(retInfo);
                    String codigoRetorno = jObjFeedback.getString("codigo");
                    String mensagemRetorno = jObjFeedback.getString("mensagem");
                    
                    // Both mensagem "OK" and codigo "0" are required; for example codigo "0" with
                    // mensagem "ERRO" falls through to the retry count. A missing key makes
                    // getString throw, which the generic catch logs.
                    if (mensagemRetorno != null && codigoRetorno != null && "OK".equals(mensagemRetorno) && "0".equals(codigoRetorno)) {
                        retorno.setMensagem(mensagemRetorno);
                        retorno.setSucesso(true);
                        retorno.setRetorno(true);
                        // The rating flags are set only when the FROM extra holds LoginActivity's
                        // class name.
                        boolean appWillRated = LoginActivity.class.getName().equals(origin);
                        if (appWillRated) {
                            PrefUtils.setAvaliarApp(context.getApplicationContext(), true);
                            PrefUtils.setHasRaited(context.getApplicationContext(), true);
                            PrefUtils.setRateDialogHasShowed(context.getApplicationContext(), true);
                        }
                        return retorno;
                    }
                }
            } catch (IOException ioException) {
                AppLogger.error(TAG, ioException.getMessage(), ioException);
            } catch (Exception ex) {
                ErrorLogger.report("Erro ao requisitar o servi\u00e7o de avalia\u00e7\u00e3o do app", ex);
            }
            
            // Reached after any non-OK reply or caught exception; the counter is shared by all
            // runs of the service.
            retryCount = retryCount + 1;
            
            return retorno;
        }
        
    }
    
}
