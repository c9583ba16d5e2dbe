/*
 * Sends a request for the receipt of an electronic invoice-delivery change and reports whether the
 * server accepted it. The constructor reads the token reflectively; buildRequest then reads the
 * server and pSv, sets the server on Configuration and assembles the JSON body with the
 * user-supplied fields escaped. executeInBackground posts the body through RequestProperties and
 * CryptoHandler. A server ERRO fills the message, and only a LINK whose ID_SERV is "SUCESSO" marks
 * success.
 */
package unnamed;

import android.content.Context;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;

import org.json.JSONObject;

public class InvoiceChangeReceiptTask  extends BaseAsyncTask<DadosCartao>{

    private static final String TAG = InvoiceChangeReceiptTask.class.getSimpleName();

    private final String serviceName = "ComprovanteAlteracaoEletronicaFaturaDigital";
    private final String token;
    private String userId;
    private String requestBody;

    /**
     * Only the token is read here; server, userId and body wait for buildRequest.
     */
    public InvoiceChangeReceiptTask(Context context) throws Throwable {
        super(context);
        // Values are read reflectively; invocation failures are unwrapped to their cause
        try {
            token = (String)((Class)ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u02ca", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * Must run before executeInBackground, which reads the userId and requestBody set here. Each
     * value goes between quotes; rdi through senha are escaped as JSON string content.
     */
    public void buildRequest(final String id, final String operation, final String rdi,
                             final String flagTipoFatura, final String flagUtilizaSms, final String dddCelular, final String phone,
                             final String flagUtilizaEmail, final String emailAddress, final String senha) throws Throwable {
        String server;
        try {
            server = (String)((Class)ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u02bb", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
        Configuration.setServer(server);

        String deviceId = Utilities.getDeviceID(context.getApplicationContext());
        // Kept as a field because executeInBackground also passes it to CryptoHandler.
        userId = LoginActivity.getDefaultUserId();

        // id and operation are not escaped, unlike the later values, so they must not contain
        // quotes or backslashes.
        StringBuilder builder = new StringBuilder()
                .append("{\"deviceId\":\"").append(deviceId).append("\"")
                .append(",\"userId\":\"").append(userId).append("\"")
                .append(",\"OP\":\"").append(operation).append("\"")
                .append(",\"ID\":\"").append(id).append("\"")
                .append(",\"RDI\":\"").append(escapeJson(rdi)).append("\"")
                .append(",\"FLAGTIPOFATURA\":\"").append(escapeJson(flagTipoFatura)).append("\"")
                .append(",\"FLAGUTILIZASMS\":\"").append(escapeJson(flagUtilizaSms)).append("\"")
                .append(",\"DDDCELULAR\":\"").append(escapeJson(dddCelular)).append("\"")
                .append(",\"TELCELULAR\":\"").append(escapeJson(phone)).append("\"")
                .append(",\"FLAGUTILIZAEMAIL\":\"").append(escapeJson(flagUtilizaEmail)).append("\"")
                .append(",\"EMAIL\":\"").append(escapeJson(emailAddress)).append("\"")
                .append(",\"SENHA\":\"").append(escapeJson(senha)).append("\"")
                .append(",\"isteste\":\"false\"")
                .append(",\"pSv\":\"");
        String pSv;
        try {
            pSv = (String)((Class)ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u0971", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
        requestBody = builder
                .append(pSv)
                .append("\"}")
                .toString();
    }

    /**
     * JSONObject.quote escapes the text and adds surrounding quotes, which are then cut off.
     * Example: a"b quotes to "a\"b" and returns a\"b, and "" returns "". A null returns null,
     * which the builder writes as the text null.
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    protected RetornoAsyncTask<DadosCartao> executeInBackground() {
        RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<>();
        String data = null;
        boolean sucesso = false;
        RequestProperties properties;
        CryptoHandler crypto;

        try {
            properties = new RequestProperties(requestBody, serviceName, token);
            crypto = new CryptoHandler(properties, userId, serviceName);
            data = crypto.getData();

            // Only a null reply skips parsing. An empty string makes new JSONObject throw, which
            // the generic catch logs.
            if (data != null) {
                JSONObject json = new JSONObject(data);
                DadosCartao cartao = new DadosCartao();

                // DADOS is required here; if it is missing, getString throws and the result is
                // left unset.
                JSONObject root = new JSONObject(json.getString("DADOS"));

                if (!root.isNull("ERRO")) {
                    JSONObject jsonError = new JSONObject(root.getString("ERRO"));
                    String msg = "";
                    if (!jsonError.isNull("@DESCRICAO"))
                        msg = jsonError.getString("@DESCRICAO");
                    retorno.setMensagem(msg);
                    // On a server error only the message is set; success is never set on this
                    // path.
                    return retorno;
                } else {
                    JSONObject jsonLinks = new JSONObject(root.getString("LINKS"));
                    // LINK is parsed as a single object, not an array. Any ID_SERV other than
                    // "SUCESSO" leaves success unset.
                    if (new JSONObject(jsonLinks.getString("LINK")).getString("ID_SERV").equals("SUCESSO")) {
                        sucesso = true;
                        retorno.setSucesso(sucesso);
                    }
                }
            }

        } catch (IOException e) {
            ErrorReporter.logError(TAG, e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.log("Erro ao requisitar serviço com alteração eletrônica da fatura", e);
        }
        return retorno;
    }
}
